/*
 * Builds a MIDP card-payment form, checks what the user types, posts it as a form-encoded body to
 * up to three server addresses, and unlocks the application when the reply carries the expected
 * key. showPaymentForm must run first, because it creates the fields, commands and buttons that
 * both commandAction methods compare against by identity. Submitting copies the field text into
 * static fields, which sendBillingDetails later reads on a separate thread started with an
 * UpdateRunnable. Every outcome reaches the user through showAlert. Dismissing the alert returns
 * to this form or, once paymentAccepted is set, opens a confirmation form whose OK leads to the
 * main screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The form listens to its own commands, to the button items' commands and to every alert it
 * raises, so all navigation decisions pass through the two commandAction overloads.
 */
public final class BangoBillingForm extends Form
    implements CommandListener, ItemCommandListener
{

    public BangoBillingForm(AdsEngine adsengine)
    {
        super("Bango Billing");
        paymentAccepted = false;
        cvvNote = "Note: The CVV code is a group of three digits on the back of your card\n";
        responseReceived = false;
        appController = adsengine;
        try
        {
            // Chooses a logo set by screen width: up to 130 pixels uses the 128-wide images and
            // 131 to 180 the 176-wide ones. Any other width up to 260, including 0 before the form
            // is shown, uses the 240-wide ones, and wider screens use the 320-wide ones.
            if(getWidth() > 0 && getWidth() <= 130)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 128x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/visa 128x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 128x30.png");
                nuVisaLogo = Image.createImage("/newMigitalEngine/NU visa 128x30.png");
            } else
            if(getWidth() > 130 && getWidth() <= 180)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 176x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/visa 176x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 176x30.png");
                nuVisaLogo = Image.createImage("/newMigitalEngine/NU visa 176x30.png");
            } else
            if((getWidth() > 180 && getWidth() <= 260) || (getWidth() > 260 && getWidth() <= 260) || getWidth() <= 260)
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 240x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/visa 240x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 240x30.png");
                nuVisaLogo = Image.createImage("/newMigitalEngine/NU visa 240x30.png");
            } else
            {
                bangoLogo = Image.createImage("/newMigitalEngine/bango 320x30.png");
                visaLogo = Image.createImage("/newMigitalEngine/visa 320x30.png");
                vendorLogo = Image.createImage("/newMigitalEngine/migital-logo 320x30.png");
                nuVisaLogo = Image.createImage("/newMigitalEngine/NU visa 320x30.png");
            }
            // The lock icon has one size for every width.
            lockIcon = Image.createImage("/newMigitalEngine/lock.png");
            // Below 150 pixels, the two logos shown when usaFlag is set are resampled to exactly
            // the screen width and keep their own height; for example, a 128x30 image on a
            // 120-pixel screen becomes 120x30.
            if(getWidth() < 150)
            {
                bangoLogo = scaleImage(bangoLogo, getWidth(), bangoLogo.getHeight());
                visaLogo = scaleImage(visaLogo, getWidth(), visaLogo.getHeight());
            }
            // The KeyGenerator later computes the expected key from the IMEI. An IOException from
            // any image load skips this and every later step of the block, leaving those fields
            // null.
            keyGenerator = new KeyGenerator();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles screen-level commands from this form, from alerts and from the confirmation form.
     * The three checks are independent ifs, so each command is compared against all of them.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
            appController.showMain();
        // Raised when the user dismisses an alert from showAlert. paymentAccepted decides whether
        // the user sees the confirmation form or returns to the payment form to correct the input.
        if(command == javax.microedition.lcdui.Alert.DISMISS_COMMAND)
        {
            System.out.println("Alert.DISMISS_COMMAND");
            if(paymentAccepted)
            {
                BangoBillingForm bangobillingform = this;
                Form form = new Form("Payment Confirmation");
                // The OK-type command is created anew each time and kept in okCommand, so the last
                // check below can recognise it when the confirmation form reports it to this
                // listener.
                okCommand = new Command("Ok", 4, 5);
                form.append("Payment Accepted, your card has been billed as Bango Mobile. Payment details are mailed to your e-mail id . Please select OK to continue. ");
                form.addCommand(okCommand);
                form.setCommandListener(bangobillingform);
                appController.showScreen(form);
            } else
            {
                appController.showScreen(this);
            }
        }
        if(command == okCommand)
            appController.showMain();
    }

    /**
     * Handles the Submit and Cancel buttons. These commands arrive through the item listener
     * because they are the items' default commands, not commands of the form.
     */
    public final void commandAction(Command command, Item item)
    {
        System.out.println((new StringBuffer("commandAction = ")).append(command.getLabel()).toString());
        if(command == submitCommand)
        {
            System.out.println("Press bill Submit");
            BangoBillingForm bangobillingform = this;
            BangoBillingForm bangobillingform1 = this;
            // Field text goes into static fields because the static sendBillingDetails reads them
            // from the background thread; they are overwritten on every submit.
            cardName = nameField.getString();
            cardNumber = bangobillingform1.cardNumberField.getString();
            expiryDate = bangobillingform1.expiryField.getString();
            cvv = bangobillingform1.cvvField.getString();
            email = bangobillingform1.emailField.getString();
            phone = bangobillingform1.phoneField.getString();
            // The checks run in a fixed order and s2 keeps only the first failing message;
            // "ValidParameter" marks that every check passed.
            String s2;
            if(cardName.length() <= 0)
            {
                s2 = "Card Holder name must contain at least 1 characters";
            } else
            if(cardNumber.length() < 16)
            {
                s2 = "Please enter atleast 16 digits Card Number";
            } else
            if(expiryDate.length() != 5 && expiryDate.indexOf("/") == -1)
            {
                s2 = "Invalid Expiry date entered.";
            } else
            {
                // An entry is rejected above only when it is neither 5 characters long nor
                // contains '/'. Only a 5-character entry is parsed here, so an entry of another
                // length that contains '/' reaches the checks below with expiryValid still true.
                boolean expiryValid = true;
                if(expiryDate.length() == 5)
                {
                    // "MM/YY" becomes "MMYY"
                    String s = expiryDate.substring(0, 2);
                    String s1 = expiryDate.substring(3, 5);
                    expiryDate = (new StringBuffer(String.valueOf(s))).append(s1).toString();
                    System.out.println((new StringBuffer("Expiry date: ")).append(expiryDate).toString());
                    // For example, "07/12" becomes "0712", which checkExpiry accepts, while
                    // "05/10" becomes "0510", which it rejects.
                    expiryValid = checkExpiry(expiryDate).equals("pass");
                }
                // The remaining checks need exactly 3 CVV digits and an email of at least 3
                // characters, which must also pass isValidEmail when longer than 3. They also need
                // a phone entry of at least 12 characters.
                if(!expiryValid)
                    s2 = "Invalid Creadit Card Expiry Date.";
                else
                if(cvv.length() != 3)
                    s2 = "CVV Code must contain at least 3 characters";
                else
                if(email.length() < 3)
                    s2 = "Invalid Email Address.";
                else
                if(email.length() > 3 && !bangobillingform1.isValidEmail(bangobillingform1.emailField.getString()))
                    s2 = "Invalid Email Address.";
                else
                if(phone.length() < 12)
                    s2 = "Please enter Valid Phone Number.";
                else
                    s2 = "ValidParameter";
            }
            String s3 = s2;
            // Any failure is shown as an untitled alert and the submit stops here; the entered
            // text stays in the form for correction after the alert is dismissed.
            if(!s2.equals("ValidParameter"))
            {
                bangobillingform.showAlert("", s3);
                return;
            }
            // The billing exchange runs on a new thread so the blocking HTTP posts in postData do
            // not hold the UI event thread; UpdateRunnable receives this form.
            new Thread(new UpdateRunnable(bangobillingform)).start();
        } else
        if(command == cancelCommand)
            appController.showMain();
    }

    /**
     * Sends s1 as a form-encoded POST body to URL s and returns the response body, or "Nodata"
     * after showing an alert if any step throws. Each response byte becomes one char, so
     * multi-byte text is not decoded. responseReceived turns true only after the whole body has
     * been read.
     */
    private String postData(String s, String s1)
    {
        System.out.println((new StringBuffer("Post bangobiling DataToServer Feedback URL::")).append(s).toString());
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        responseReceived = false;
        StringBuffer stringbuffer = new StringBuffer();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        String s2 = s1;
        try
        {
            httpconnection = (HttpConnection)Connector.open(s);
            httpconnection.setRequestMethod("POST");
            httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpconnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            httpconnection.setRequestProperty("Content-Language", "en-US");
            // Content-Length is the byte count of the body in the platform default encoding,
            // matching the bytes written just below.
            httpconnection.setRequestProperty("Content-Length", (new StringBuffer()).append(s2.getBytes().length).toString());
            OutputStream outputstream = httpconnection.openOutputStream();
            outputstream.write(s2.getBytes());
            outputstream.close();
            inputstream = httpconnection.openInputStream();
            // When the server gives a length, exactly that many reads are made and any -1 is
            // skipped; otherwise reading continues until end of stream. For example, a length of
            // 12 for "Key:ABCDEFGH" yields those 12 characters.
            long l = httpconnection.getLength();
            if(l != -1L)
            {
                for(int i = 0; i < l; i++)
                {
                    int read = inputstream.read();
                    if(read != -1)
                    {
                        char c = (char)read;
                        stringbuffer.append(c);
                    }
                }

            } else
            {
                int j;
                for(; (j = inputstream.read()) != -1; stringbuffer.append((char)j))
                    inputstream.available();

            }
            responseReceived = true;
            return stringbuffer.toString();
        }
        catch(Exception e)
        {
            // This alert appears for every failed attempt, including attempts that
            // sendBillingDetails then retries on the next address; the first argument becomes the
            // alert title.
            showAlert("Please check your GPRS or permission settings", "Feedback submission failed");
            e.printStackTrace();
            return "Nodata";
        }
        finally
        {
            // Cleanup runs on success and failure alike, and the stream and connection are closed
            // only if they were opened.
            try
            {
                bytearrayoutputstream.close();
                if(inputstream != null)
                    inputstream.close();
                if(httpconnection != null)
                    httpconnection.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a modal INFO alert (timeout -2 is Alert.FOREVER) with only the dismiss command and
     * this form as listener, so commandAction(Command, Displayable) handles its dismissal.
     */
    private void showAlert(String str, String text)
    {
        try
        {
            Alert alert = new Alert(str, text, null, AlertType.INFO);
            alert.setTimeout(-2);
            alert.addCommand(javax.microedition.lcdui.Alert.DISMISS_COMMAND);
            alert.setCommandListener(this);
            appController.showScreen(alert);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects four digits, MMYY, and returns "pass" or an error message. A non-numeric part leaves
     * month at 0, which fails the month range. Years below 10 fail, and year 10 passes only for
     * months 7 to 12, so "0610" fails and "0710" passes. A string shorter than 4 characters makes
     * substring throw, which is caught and falls through to "pass".
     */
    private static String checkExpiry(String s)
    {
        try
        {
            String s1 = s.substring(0, 2);
            String s2 = s.substring(2, 4);
            System.out.println((new StringBuffer("---------------Month=")).append(s1).append("  year=").append(s2).toString());
            int month = 0;
            int year = 0;
            try
            {
                month = Integer.parseInt(s1);
                year = Integer.parseInt(s2);
            }
            catch(NumberFormatException e) { }
            if(month > 0 && month <= 12)
            {
                if(year >= 10)
                {
                    if(year == 10 && month < 7)
                        return "Invalid Creadit Card Expiry Date.";
                    else
                        return "pass";
                } else
                {
                    return "Invalid Creadit Card Expiry Date.";
                }
            } else
            {
                return "Invalid Creadit Card Expiry Date.";
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "pass";
    }

    /**
     * Rebuilds the form from scratch on each call, so earlier input is discarded, then shows it.
     * On the first call submitItem is still null, so the first try throws before deleteAll; the
     * exception is swallowed. New fields, items and commands are created every time, and the
     * commandAction methods match against these new objects.
     */
    public final void showPaymentForm()
    {
        try
        {
            removeCommand(backCommand);
            removeCommand(submitCommand);
            removeCommand(cancelCommand);
            submitItem.removeCommand(submitCommand);
            cancelItem.removeCommand(cancelCommand);
            deleteAll();
        }
        catch(Exception e) { }
        try
        {
            submitCommand = null;
            cancelCommand = null;
            backCommand = null;
            submitItem = null;
            cancelItem = null;
            nameField = null;
            cardNumberField = null;
            expiryField = null;
            cvvField = null;
            emailField = null;
            phoneField = null;
            // Dropping the old references before System.gc() lets the previous items be collected
            // before the new ones are allocated.
            System.gc();
        }
        catch(Exception e) { }
        // Command types follow the MIDP constants: 4 is OK, 3 is CANCEL and 7 is EXIT. The
        // StringItems use appearance mode 2, BUTTON.
        submitCommand = new Command("Submit", 4, 5);
        cancelCommand = new Command("Cancel", 3, 1);
        backCommand = new Command("Back", 7, 2);
        submitItem = new StringItem("", "Submit", 2);
        cancelItem = new StringItem("", "Cancel", 2);
        // TextField constraints: 0 allows any text, 2 is NUMERIC and 3 is PHONENUMBER. The maximum
        // sizes cap input, so a card number holds up to 21 digits and the expiry field exactly
        // fits "MM/YY".
        nameField = new TextField("* Name on Card: ", "", 22, 0);
        cardNumberField = new TextField("* Card Number: ", "", 21, 2);
        expiryField = new TextField("* Expiry Date(MM/YY): ", "", 5, 0);
        cvvField = new TextField("* CVV Code: ", "", 3, 2);
        emailField = new TextField("* Email Id: ", "", 25, 0);
        phoneField = new TextField("* Phone Number- ", "", 15, 3);
        submitItem.removeCommand(submitCommand);
        cancelItem.removeCommand(cancelCommand);
        // The title joins the app name and price from AdsEngine; for example, name "Game" and
        // price "3" give "Game 3 (Inclusive of all taxes)".
        setTitle((new StringBuffer(String.valueOf(AdsEngine.appName))).append(" ").append(AdsEngine.price).append(" (Inclusive of all taxes)").toString());
        // AdsEngine.usaFlag picks which of the two logo pairs is shown, here and again for the
        // second logo below.
        if(AdsEngine.usaFlag)
            append(bangoLogo);
        else
            append(vendorLogo);
        append("\n");
        append(lockIcon);
        append("Secure page");
        append("\n");
        append((new StringBuffer("Thanks for choosing to buy ")).append(AdsEngine.appName).append(" with credit card").toString());
        append("\n");
        if(AdsEngine.usaFlag)
            append(visaLogo);
        else
            append(nuVisaLogo);
        append("\n");
        append("Your card will be billed as 'BANGO MOBILE'");
        append("\n");
        // Layout 1 is LAYOUT_LEFT and 512 is LAYOUT_NEWLINE_AFTER. Giving each button a default
        // command and this listener routes its activation to commandAction(Command, Item).
        submitItem.setDefaultCommand(submitCommand);
        submitItem.setLayout(1);
        submitItem.setItemCommandListener(this);
        cancelItem.setDefaultCommand(cancelCommand);
        cancelItem.setItemCommandListener(this);
        cancelItem.setLayout(512);
        append(nameField);
        append(cardNumberField);
        append(expiryField);
        append(cvvField);
        append(cvvNote);
        append(emailField);
        append(phoneField);
        append("Ex. 44 1234567890");
        append("\n");
        removeCommand(backCommand);
        addCommand(backCommand);
        // The form listens to its own Back command, which commandAction(Command, Displayable) maps
        // to the main screen.
        setCommandListener(this);
        append(submitItem);
        append(cancelItem);
        appController.showScreen(this);
    }

    private boolean isValidEmail(String email)
    {
        System.out.println((new StringBuffer("isValidEmail = ")).append(email).toString());
        try
        {
            if(email.charAt(0) == '.')
            {
                System.out.println("invalid 1");
                return false;
            }
            if(email.charAt(email.length() - 1) == '.')
            {
                System.out.println("invalid 2");
                return false;
            }
            if(email.indexOf('@') == -1)
            {
                System.out.println("invalid 3");
                return false;
            }
            if(email.indexOf('.') == -1)
            {
                System.out.println("invalid 4");
                return false;
            }
            String s1 = email.substring(email.indexOf('.'), email.length());
            if(s1.length() < 3)
            {
                System.out.println("invalid 5");
                return false;
            }
            if(!hasNoNthChar(email, '.', 3))
            {
                System.out.println("invalid 6");
                return false;
            }
            if(!hasNoNthChar(email, '@', 2))
            {
                System.out.println("invalid 7");
                return false;
            } else
            {
                return true;
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer("Exception = ")).append(e).toString());
            e.toString();
            return false;
        }
    }

    /**
     * Returns false as soon as the i-th occurrence of c is found, so it is true exactly when s
     * holds fewer than i copies of c; with i of 1 it is true only when c is absent.
     */
    private static boolean hasNoNthChar(String s, char c, int i)
    {
        int j = 0;
        for(int k = 0; k < s.length(); k++)
        {
            char c1 = s.charAt(k);
            if(c1 != c)
                continue;
            j++;
            if(j == i)
                return false;
        }

        return true;
    }

    /**
     * Returns null for a null image and the same image when the size already matches; otherwise
     * builds a new w-by-h RGB image that keeps the alpha channel.
     */
    private static Image scaleImage(Image image, int w, int h)
    {
        if(image == null)
            return null;
        int oldHeight = image.getHeight();
        int oldWidth = image.getWidth();
        if(oldHeight == h && oldWidth == w)
        {
            return image;
        } else
        {
            int scaledHeight = h;
            int scaledWidth = w;
            Image image1 = image;
            int srcWidth = image1.getWidth();
            int srcHeight = image1.getHeight();
            int pix1[] = new int[srcWidth * srcHeight];
            image1.getRGB(pix1, 0, srcWidth, 0, 0, srcWidth, srcHeight);
            int pix[] = new int[scaledWidth * scaledHeight];
            // nearest-neighbour sampling
            for(int y = 0; y < scaledHeight; y++)
            {
                int rowStart = y * scaledWidth;
                // Integer arithmetic runs left to right, so the source row is
                // y*srcHeight/scaledHeight, which is then multiplied by srcWidth to give its
                // offset. For a 128-wide source scaled to 120, column 119 samples source column
                // 119*128/120 = 126.
                int srcRowStart = y * srcHeight / scaledHeight * srcWidth;
                for(int x = 0; x < scaledWidth; x++)
                    pix[rowStart + x] = pix1[srcRowStart + x * srcWidth / scaledWidth];
            }

            Image image2 = Image.createRGBImage(pix, scaledWidth, scaledHeight, true);
            System.gc();
            return image2;
        }
    }

    /**
     * Builds the form-encoded body from AdsEngine, EngineSettings and the static card fields,
     * posts it and interprets the reply. Only a reply starting "Key:" whose remainder equals
     * keyGenerator.generateKey for this IMEI and profile id marks the payment accepted. Replies of
     * "-1", "Error:" and anything else end in an alert.
     */
    static void sendBillingDetails(BangoBillingForm bangobillingform)
    {
        BangoBillingForm bangobillingform1 = bangobillingform;
        String extraUrls[] = new String[3];
        // appController.extraUrls must hold at least three entries; they are the addresses tried
        // in order.
        for(int i = 0; i < 3; i++)
            extraUrls[i] = bangobillingform1.appController.extraUrls[i];

        String duc = AdsEngine.duc;
        String pid = AdsEngine.offset;
        String version = AdsEngine.versionNo;
        String build = AdsEngine.buildNo;
        String imei = EngineSettings.imei;
        // IMSI and model are always sent as "0".
        String imsi = "0";
        String ftype = bangobillingform1.appController.fileType;
        String model = "0";
        String name = cardName;
        String ccno = cardNumber;
        String edate = expiryDate;
        String cvv = BangoBillingForm.cvv;
        String emailid = BangoBillingForm.email;
        String phone = BangoBillingForm.phone;
        System.out.println(" ***** Bango billing details ********");
        System.out.println((new StringBuffer("duc=")).append(duc).toString());
        System.out.println((new StringBuffer("pid=")).append(pid).toString());
        System.out.println((new StringBuffer("version=")).append(version).toString());
        System.out.println((new StringBuffer("build=")).append(build).toString());
        System.out.println((new StringBuffer("imei=")).append(imei).toString());
        System.out.println((new StringBuffer("imsi=")).append(imsi).toString());
        System.out.println((new StringBuffer("ftype=")).append(ftype).toString());
        System.out.println((new StringBuffer("model=")).append(model).toString());
        System.out.println((new StringBuffer("name=")).append(name).toString());
        System.out.println("ccno=****");
        System.out.println((new StringBuffer("edate=")).append(edate).toString());
        System.out.println("cvv=***");
        System.out.println((new StringBuffer("emailid=")).append(emailid).toString());
        System.out.println((new StringBuffer("phone=")).append(phone).toString());
        System.out.println(" ***** END Bango billing details ********");
        // Only the six user-entered values pass through urlEncode; the identifiers from AdsEngine,
        // EngineSettings and fileType are appended as they are.
        String url = (new StringBuffer("DUC=")).append(duc).append("&Pid=").append(pid).append("&Version=").append(version).append("&Build=").append(build).append("&IMEI=").append(imei).append("&IMSI=").append(imsi).append("&Ftype=").append(ftype).append("&Model=").append(model).append("&Name=").append(HttpFetcher.urlEncode(name)).append("&CCNO=").append(HttpFetcher.urlEncode(ccno)).append("&EDate=").append(HttpFetcher.urlEncode(edate)).append("&CVV=").append(HttpFetcher.urlEncode(cvv)).append("&EmailId=").append(HttpFetcher.urlEncode(emailid)).append("&PhNo=").append(HttpFetcher.urlEncode(phone)).toString();
        // tries up to three server addresses in turn
        int j = 0;
        String fetchedContent = bangobillingform1.postData(extraUrls[j], url);
        // Any reply not starting with "Key:", including "-1" and "Error:" replies, moves on to the
        // next address. The third address is tried only after the second also fails, and the last
        // reply is kept whatever it is.
        if(fetchedContent.equals("Nodata") || !fetchedContent.startsWith("Key:"))
        {
            j++;
            fetchedContent = bangobillingform1.postData(extraUrls[j], url);
        }
        if(j == 1 && (fetchedContent.equals("Nodata") || !fetchedContent.startsWith("Key:")))
        {
            j++;
            fetchedContent = bangobillingform1.postData(extraUrls[j], url);
        }
        String UpdaterResponce = fetchedContent;
        BangoBillingForm bangobillingform2 = bangobillingform1;
        if(UpdaterResponce.equals("-1"))
        {
            bangobillingform2.showAlert("", "Server error ! Please try again");
            return;
        }
        if(UpdaterResponce.startsWith("Error:"))
        {
            // The text after the 6-character "Error:" prefix becomes the alert message.
            fetchedContent = UpdaterResponce.substring(6);
            bangobillingform2.showAlert("", fetchedContent);
            return;
        }
        if(UpdaterResponce.startsWith("Key:"))
        {
            String pid1 = AdsEngine.offset;
            String imei1 = EngineSettings.imei;
            // A non-numeric AdsEngine.offset leaves the profile id at 0 for key generation.
            int profileId = 0;
            try
            {
                profileId = Integer.parseInt(pid1);
            }
            catch(NumberFormatException ex) { }
            String key = UpdaterResponce.substring(4);
            if(key.equals(bangobillingform2.keyGenerator.generateKey(imei1, profileId)))
            {
                // paymentAccepted must be set before the alert is shown, because dismissing it
                // checks this flag to open the confirmation form. The AppSettings calls that
                // follow record the new state, and adsEnabled and fileCracked are then cleared.
                bangobillingform2.paymentAccepted = true;
                AppSettings.setRegistered(bangobillingform2.paymentAccepted);
                AppSettings.saveCrackStatus(false, "null");
                AppSettings.saveAuthorization(true, AppSettings.authDay);
                AppSettings.setConsoleAuth(false);
                AppSettings.setAdsDisabled(true);
                AppSettings.loadFlags();
                AppSettings.saveForceUpdateSettings(false, "null", 15, 0, AppSettings.forceLastCheck);
                AppSettings.saveUpgradeSettings(false, "null", 5, 0, AppSettings.upgradeLastCheck);
                AdsEngine.adsEnabled = false;
                bangobillingform2.appController.fileCracked = false;
                bangobillingform2.showAlert("Payment Accepted", "You are Registered Successfully. Thanks for buying Vantor Application.");
                return;
            }
            // A mismatched key is shown together with the whole reply.
            bangobillingform2.showAlert("", (new StringBuffer("InValid Key:: ")).append(UpdaterResponce).toString());
            return;
        }
        bangobillingform2.showAlert("", (new StringBuffer("UnKnown Responce:: ")).append(UpdaterResponce).toString());
    }

    private KeyGenerator keyGenerator;
    private TextField nameField;
    private TextField cardNumberField;
    private TextField expiryField;
    private TextField cvvField;
    private TextField emailField;
    private TextField phoneField;
    private StringItem submitItem;
    private StringItem cancelItem;
    private Command submitCommand;
    private Command cancelCommand;
    private Command backCommand;
    /**
     * Created only when a dismissed alert opens the confirmation form, so it is null before any
     * accepted payment.
     */
    private Command okCommand;
    private Image bangoLogo;
    private Image vendorLogo;
    private Image visaLogo;
    private Image nuVisaLogo;
    private Image lockIcon;
    /**
     * These are static so the static sendBillingDetails can read the last submitted values; every
     * instance shares them.
     */
    private static String cardName = "";
    private static String cardNumber = "";
    private static String expiryDate = "";
    private static String cvv = "";
    private static String email = "";
    private static String phone = "";
    /**
     * Set only after a verified key; it decides what dismissing an alert shows next.
     */
    private boolean paymentAccepted;
    private String cvvNote;
    private AdsEngine appController;
    /**
     * postData sets this to true only after a full response body has been read.
     */
    private boolean responseReceived;
}

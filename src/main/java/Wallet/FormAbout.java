/*
 * Builds the about box: an alert titled with the version from the MIDlet-Version application
 * property. Its text joins the MIDlet-Info-URL property with the license and disclaimer. It never
 * times out, so the long text stays until the user leaves it.
 */
package Wallet;

import javax.microedition.lcdui.Alert;

/** 
 * About form.
 */
public final class FormAbout
        extends Alert {
    
    public WalletMidlet midlet;
    
    public FormAbout(WalletMidlet m) {
        // getAppProperty returns null for an attribute that is not defined, and string
        // concatenation then shows the word null in the title.
        super("jWallet " + m.getAppProperty("MIDlet-Version"));
        
        midlet = m;
        this.setString(
                "This application is freeware. If you have comments or suggestions "
                + "please visit " + midlet.getAppProperty("MIDlet-Info-URL") + " or "
                + "contact author@jwallet-home.example.\n\n"
                + "Copyright (c) 2005 Jane Doe (http://www.jwallet-home.example/jWallet).\n"
                + "Permission is hereby granted, free of charge, to any person obtaining a "
                + "copy of this software and associated documentation files (the \"Software\"), "
                + "to deal in the Software without restriction, including without limitation the "
                + "rights to use, copy, modify, merge, publish, distribute, sublicense, and/or sell "
                + "copies of the Software, and to permit persons to whom the Software is furnished to "
                + "do so, subject to the following conditions:\n"
                + "The above copyright notice and this permission notice shall be included in all copies "
                + "or substantial portions of the Software.\n\n"
                + "DISCLAIMER:\n"
                + "THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, "
                + "INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR "
                + "PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE "
                + "FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, "
                + "ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE.\n");
        this.setTimeout(Alert.FOREVER);
    }
}

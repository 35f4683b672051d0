// Stand-in for me.devilsen.czxing.code.CodeResult (czxing), which no registry serves: a decoded
// text and its format.
package me.devilsen.czxing.code;

public class CodeResult {

    private final String text;
    private final BarcodeFormat format;

    public CodeResult(String text, BarcodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "CodeResult{text='" + text + "', format=" + format + '}';
    }
}

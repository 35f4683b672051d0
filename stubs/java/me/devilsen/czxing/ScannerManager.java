// Stand-in for me.devilsen.czxing.ScannerManager (czxing), which no registry serves: only its
// ScanOption, the parcelable set of scan-screen colours and scan mode.
package me.devilsen.czxing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only ScanOption, which writes its corner colour, border colour, scan mode and line-colour
 * list to a Parcel and reads them back in that same order, so both sides must change together.
 */
public class ScannerManager {

    public static class ScanOption implements Parcelable {

        private int cornerColor;
        private int borderColor;
        private int scanMode;
        private List<Integer> scanLineColors;

        public ScanOption() {
        }

        protected ScanOption(Parcel in) {
            cornerColor = in.readInt();
            borderColor = in.readInt();
            scanMode = in.readInt();
            scanLineColors = new ArrayList<>();
            in.readList(scanLineColors, Integer.class.getClassLoader());
        }

        public int getCornerColor() {
            return cornerColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public int getScanMode() {
            return scanMode;
        }

        public List<Integer> getScanLineColors() {
            return scanLineColors;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cornerColor);
            dest.writeInt(borderColor);
            dest.writeInt(scanMode);
            dest.writeList(scanLineColors);
        }

        public static final Creator<ScanOption> CREATOR = new Creator<ScanOption>() {
            @Override
            public ScanOption createFromParcel(Parcel in) {
                return new ScanOption(in);
            }

            @Override
            public ScanOption[] newArray(int size) {
                return new ScanOption[size];
            }
        };
    }
}

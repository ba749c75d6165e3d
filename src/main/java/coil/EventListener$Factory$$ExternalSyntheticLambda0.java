/*
 * A single class implements several one-method callback interfaces from the media player and DRM
 * code, and classId decides what each call does. Depending on the id, it forwards DRM key events
 * to dispatchers, releases DRM session references held by sample metadata, scores codecs by name,
 * loads optional FLAC or MIDI extractor constructors by reflection, or notifies player listeners.
 * A static helper, independent of classId, decodes image bytes and rotates the bitmap to match the
 * EXIF orientation tag.
 */
package coil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;
import androidx.exifinterface.media.ExifInterface$ExifAttribute;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player$Listener;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet$Event;
import androidx.media3.common.util.ListenerSet$IterationFinishedEvent;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener$EventDispatcher;
import androidx.media3.exoplayer.drm.DrmSessionManager$DrmSessionReference;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil$ScoreProvider;
import androidx.media3.exoplayer.source.SampleQueue$SharedSampleMetadata;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.DefaultExtractorsFactory$ExtensionLoader$ConstructorSupplier;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder$FramePredicate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Pattern;

import retrofit2.HttpException;

public final class EventListener$Factory$$ExternalSyntheticLambda0 implements ListenerSet$Event, ListenerSet$IterationFinishedEvent, Consumer, DrmSessionManager$DrmSessionReference, MediaCodecUtil$ScoreProvider, DefaultExtractorsFactory$ExtensionLoader$ConstructorSupplier, Id3Decoder$FramePredicate {
    /**
     * Fixed at construction. Each interface method switches on it, and any value that method does
     * not list takes its default branch.
     */
    public final int classId;

    public EventListener$Factory$$ExternalSyntheticLambda0(int i) {
        this.classId = i;
    }

    /**
     * Decodes only the first length bytes of data. It throws ImageDecoderException if
     * BitmapFactory returns null or if reading the EXIF data raises an IOException.
     */
    public static Bitmap decode(int length, byte[] data) throws ImageDecoderException {
        int rotationDegrees;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw new ImageDecoderException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + length + ')');
        }
        // The same byte range is read a second time to parse EXIF metadata, and try-with-resources
        // closes the stream.
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data, 0, length)) {
            ExifInterface exifInterface = new ExifInterface(byteArrayInputStream);
            ExifInterface$ExifAttribute exifAttribute = exifInterface.getExifAttribute("Orientation");
            // Starts at 1, so a missing tag, or a value whose parse throws NumberFormatException
            // (the exception is swallowed), leaves the image unrotated.
            int orientation = 1;
            if (exifAttribute != null) {
                try {
                    orientation = exifAttribute.getIntValue(exifInterface.mExifByteOrder);
                } catch (NumberFormatException unused) {
                }
            }
            // Orientation values 3 and 4 give 180 degrees, 5 and 8 give 270, 6 and 7 give 90, and
            // any other value gives 0.
            switch (orientation) {
                case 3:
                case 4:
                    rotationDegrees = 180;
                    break;
                case 5:
                case 8:
                    rotationDegrees = 270;
                    break;
                case 6:
                case 7:
                    rotationDegrees = 90;
                    break;
                default:
                    rotationDegrees = 0;
                    break;
            }
            if (rotationDegrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                // Builds a new bitmap from the whole source with the rotation applied and
                // filtering off. A 90 or 270 degree turn swaps the dimensions, so 400x300 becomes
                // 300x400.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            return bitmap;
        } catch (IOException e) {
            throw new ImageDecoderException(e);
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Ids 14 to 16 send a key event to a DRM event dispatcher. Every other id treats the
        // argument as shared sample metadata and releases its DRM session reference.
        switch (this.classId) {
            case 14:
                ((DrmSessionEventListener$EventDispatcher) obj).drmKeysRestored();
                return;
            case 15:
                ((DrmSessionEventListener$EventDispatcher) obj).drmKeysRemoved();
                return;
            case 16:
                ((DrmSessionEventListener$EventDispatcher) obj).drmKeysLoaded();
                return;
            default:
                ((SampleQueue$SharedSampleMetadata) obj).drmSessionReference.release();
                return;
        }
    }

    public final Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (this.classId) {
            case 25:
                int[] extractorOrder = DefaultExtractorsFactory.DEFAULT_EXTRACTOR_ORDER;
                // Returns the FLAC extractor's constructor that takes an int only when
                // FlacLibrary.isAvailable() returns true, and null otherwise. A missing class or
                // method surfaces as one of the declared checked exceptions.
                return Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0])) ? Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE) : null;
            default:
                int[] extractorOrder2 = DefaultExtractorsFactory.DEFAULT_EXTRACTOR_ORDER;
                // Looks up the MIDI extractor's no-argument constructor with no availability
                // check, so if the class is absent, ClassNotFoundException is thrown.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
        }
    }

    @Override // androidx.media3.exoplayer.mediacodec.MediaCodecUtil.ScoreProvider
    public final int getScore(Object obj) {
        switch (this.classId) {
            case 20:
                MediaCodecInfo mediaCodecInfo = (MediaCodecInfo) obj;
                Pattern pattern = MediaCodecUtil.PROFILE_PATTERN;
                String name = mediaCodecInfo.name;
                // Names starting with OMX.google or c2.android score 1. Below API 26, the
                // OMX.MTK.AUDIO.DECODER.RAW codec scores -1, and every other codec scores 0.
                if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
                    return (Util.SDK_INT < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW")) ? -1 : 0;
                }
                return 1;
            default:
                MediaCodecInfo mediaCodecInfo2 = (MediaCodecInfo) obj;
                Pattern pattern2 = MediaCodecUtil.PROFILE_PATTERN;
                // Only the OMX.google prefix earns a score of 1 here. Every other name, including
                // c2.android codecs, scores 0.
                return mediaCodecInfo2.name.startsWith("OMX.google") ? 1 : 0;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.classId) {
            case 11:
                int i = ExoPlayerImpl.$r8$clinit;
                ((Player$Listener) obj).onPlayerError(new ExoPlaybackException(2, new HttpException(1), 1003));
                return;
            default:
                ((Player$Listener) obj).onRenderedFirstFrame();
                return;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        AnalyticsListener listener = (AnalyticsListener) obj;
    }

    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        return false;
    }
}

/*
 * Renders a home card onto a Canvas in a fixed 1280×720 space and manages the folder of saved card
 * files. draw layers a cropped backdrop, a shadow gradient and a centered play glyph. It then
 * stacks optional kicker and subtitle rows upward from the bottom and tops them with a poster or
 * the title, using drawLine for each text row. load supplies bitmaps, while dir, prune, savedFile
 * and uriFor all work on the same home_cards folder.
 */
package com.example.beam.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import coil.Coil;
import coil.ImageLoader;
import coil.ImageLoaders;
import coil.request.CachePolicy;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import coil.request.SuccessResult;

import java.io.File;
import java.util.HashSet;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Draws 1280×720 home-screen cards and maps saved card files to and from
 * content:// URIs. [uriFor] turns a file name into a URI and [savedFile] is its
 * inverse.
 */
public abstract class HomeCardRenderer {

    public static final int SURFACE = (int) 0xFF121212L;

    public static final int ACCENT = (int) 0xFF7EA6FFL;

    /** File names of rendered cards. */
    public static final Regex NAME = new Regex("[0-9a-f]{40}t?\\.jpg");

    public static final int WHITE = -1;

    public static final Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

    public static final Typeface semiBold = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Typeface.create(
            Typeface.DEFAULT, 600, false) : Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public static File dir(Context context) {
        return new File(context.getFilesDir(), "home_cards");
    }

    public static void draw(Canvas canvas, Bitmap backdrop, Bitmap poster, String title, String subtitle, String kicker) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        boolean hasPoster = poster != null;
        canvas.drawColor(SURFACE);
        // The larger ratio makes the backdrop cover the whole card, centered with the overflow
        // cropped: a 1000×1000 image scales by 1.28 to 1280×1280 and starts at y=-280. backdrop
        // must be non-null.
        float scale = Math.max((float) 1280 / backdrop.getWidth(), (float) 720 / backdrop.getHeight());
        float width = backdrop.getWidth() * scale;
        float height = backdrop.getHeight() * scale;
        canvas.drawBitmap(backdrop, null, new RectF((1280 - width) / 2f, (720 - height) / 2f, (1280 + width) / 2f, (720 + height) / 2f), paint);
        Paint shadow = new Paint();
        // Transparent over the top 30%, then darkening toward the bottom edge where the text rows
        // sit.
        shadow.setShader(new LinearGradient(0f, 0f, 0f, 720f, new int[]{0x00000000, 0x00000000, 0xD9000000}, new float[]{0f, 0.30f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0f, 0f, 1280f, 720f, shadow);
        TextPaint glyph = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        glyph.setTextSize(132.41379f);
        glyph.setColor(0xE6FFFFFF);
        Rect box = new Rect();
        glyph.getTextBounds("▶", 0, 1, box);
        // Centers by the glyph's measured bounds rather than font metrics, so the visible triangle
        // lands on (640, 360).
        canvas.drawText("▶", 640 - box.exactCenterX(), 360 - box.exactCenterY(), glyph);
        float y;
        // Rows stack upward: y is the top of the lowest row, 554.48 when a kicker fills the bottom
        // band, else 664.83.
        if (kicker != null) {
            TextPaint kickerText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            kickerText.setTextSize(77.24138f);
            kickerText.setTypeface(semiBold);
            kickerText.setColor(WHITE);
            y = 554.4827f;
            drawLine(canvas, kicker, kickerText, y, 110.34483f, 1147.5862f);
        } else {
            y = 664.8276f;
        }
        if (subtitle != null) {
            TextPaint rail = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            rail.setTextSize(60.689655f);
            rail.setTypeface(bold);
            rail.setColor(ACCENT);
            y -= 88.27586f;
            drawLine(canvas, subtitle, rail, y, 88.27586f, 1147.5862f);
        }
        // Each block sits above the previous one: with both kicker and subtitle, y goes 554.48 →
        // 466.21, so the poster or title must end at 444.14.
        float posterSlotBottom = y - 22.068966f;
        if (hasPoster) {
            // The smaller ratio fits the poster inside a 496.55×198.62 box without cropping: a
            // 500×750 poster scales by about 0.265 to roughly 132×199, bottom-aligned at
            // posterSlotBottom on the text rows' left margin.
            float posterScale = Math.min(496.55173f / poster.getWidth(), 198.6207f / poster.getHeight());
            float posterWidth = poster.getWidth() * posterScale;
            float posterHeight = poster.getHeight() * posterScale;
            float posterLeft = 66.206894f;
            float posterTop = posterSlotBottom - posterHeight;
            canvas.drawBitmap(poster, null, new RectF(posterLeft, posterTop, posterLeft + posterWidth, posterSlotBottom), paint);
        } else {
            // Without a poster, the title fills the same slot as an ellipsized text row capped at
            // the poster box width.
            TextPaint logo = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            logo.setTextSize(77.24138f);
            logo.setTypeface(bold);
            logo.setColor(WHITE);
            logo.setShadowLayer(16.551723f, 0f, 5.5172415f, 0xB3000000);
            drawLine(canvas, title, logo, posterSlotBottom - 110.34483f, 110.34483f, 496.55173f);
        }
    }

    /**
     * Ellipsizes text at the end to fit maxWidth and draws it at the left margin shared with the
     * poster, vertically centered in the band from top to top+height.
     */
    public static void drawLine(Canvas canvas, String text, TextPaint paint, float top, float height, float maxWidth) {
        String line = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so subtracting it turns the centered box's top into a baseline: with
        // ascent -70, descent 20 and height 110, the box is 90 high, padded by 10, giving a
        // baseline of top+80.
        float baseline = top + ((height - (metrics.descent - metrics.ascent)) / 2) - metrics.ascent;
        canvas.drawText(line, 66.206894f, baseline, paint);
    }

    /** Loads an image through Coil, blocking; null on failure. */
    public static Bitmap load(Context context, String url, int widthPx, int heightPx) {
        Object result;
        try {
            Context appContext = context.getApplicationContext();
            ImageLoader loader = Coil.imageLoader(appContext);
            // Hardware bitmaps are disabled so the result can be drawn onto a software Canvas; the
            // memory cache is read but not written by this request.
            ImageRequest request = new ImageRequest.Builder(appContext).data(url).size(widthPx, heightPx).allowHardware(false).memoryCachePolicy(CachePolicy.READ_ONLY).build();
            ImageResult image = ImageLoaders.executeBlocking(loader, request);
            SuccessResult success = image instanceof SuccessResult ? (SuccessResult) image : null;
            Drawable drawable = success == null ? null : success.getDrawable();
            BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
            // Only a success carrying a BitmapDrawable yields a bitmap; every other outcome leaves
            // null.
            result = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A thrown error ends up as a Result.Failure and becomes null, so no exception escapes to
        // the caller.
        return result instanceof Result.Failure ? null : (Bitmap) result;
    }

    /** Deletes card files whose names aren't in [referenced]. */
    public static void prune(Context context, HashSet referenced) {
        File[] entries = dir(context).listFiles();
        if (entries == null) return;
        for (File file : entries) {
            // referenced must hold bare file names, since it is matched against getName().
            // listFiles gives null for a missing folder, and a failed delete is not reported.
            if (!referenced.contains(file.getName())) file.delete();
        }
    }

    /**
     * The file a content:// URI refers to, or null if the URI isn't ours, doesn't
     * name a single segment, names neither a card nor a poster, or names a file
     * that isn't there. Names are checked before the filesystem is touched.
     */
    public static File savedFile(Context context, Uri uri) {
        String name;
        if (!Intrinsics.areEqual(uri.getScheme(), "content") || !Intrinsics.areEqual(uri.getAuthority(), "com.example.beam.homecards") || uri.getPathSegments().size() != 1 || (name = uri.getLastPathSegment()) == null) return null;
        // A name must fully match NAME (40 lowercase hex digits, an optional t, then .jpg) or else
        // HomePosterCache.NAME.
        if (!NAME.matches(name)) {
            if (!HomePosterCache.INSTANCE.getNAME().matches(name)) return null;
        }
        File file = new File(dir(context), name);
        // A zero-length file counts as absent.
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /**
     * Appends the name unchanged as the single path segment, so savedFile maps a valid card name
     * back to dir/name.
     */
    public static Uri uriFor(String name) {
        Uri parse = Uri.parse("content://com.example.beam.homecards/".concat(name));
        return parse;
    }
}

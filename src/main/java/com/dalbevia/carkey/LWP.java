/*
 * Live wallpaper whose engine draws the bg drawable at the canvas origin and redraws it every 5
 * seconds while visible. A Handler bound to the thread that creates the engine drives the loop.
 * Visibility and surface changes post an immediate draw, each draw reschedules itself only while
 * visible, and hiding, surface loss and destruction remove pending redraws.
 */
package com.dalbevia.carkey;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LWP extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine {

        public final Handler handler = new Handler();
        public final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        public boolean visible;

        public WallpaperEngine() {
        }

        public void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            Bitmap lwpBitmap;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    Paint carKeyPaint = new Paint();
                    // The bitmap is decoded from resources on every pass, not cached, and drawn
                    // unscaled at (0,0).
                    lwpBitmap = BitmapFactory.decodeResource(getService().getResources(), R.drawable.bg);
                    canvas.drawBitmap(lwpBitmap, 0, 0, carKeyPaint);
                }
            } finally {
                // Unlocking happens only when lockCanvas returned a canvas; it returns null when
                // the surface is not ready.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // Removing first keeps at most one redraw queued, even when draw runs from several
            // posts.
            handler.removeCallbacks(drawRunnable);
            if (visible)
                handler.postDelayed(drawRunnable, 5000);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Posts a draw even while hidden; that draw paints once and schedules nothing, because
            // visible is false.
            handler.post(drawRunnable);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private LWP getService() {
            return LWP.this;
        }
    }
}

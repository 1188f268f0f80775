/*
 * Runs the timed rest screen shown before the Dia05 step fed from ejercicio14, desc14, gif14 and
 * video14: it shows that exercise's title and GIF, counts down Dia05.timePause seconds on a text
 * field and a progress bar, then replaces itself in content_main with M14. The flags isPaused and
 * isCanceled are the shared state. Every click handler except continue sets isPaused, as does
 * onPause, and a running timer reads the flags on each tick and cancels itself once either is set,
 * keeping timeRemaining from its last live tick. Only continue clears them and starts a new timer
 * from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M14;

public class P14 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Read from Dia05.ejercicio13 and used only as the spoken text when the left button jumps to
     * M13.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; each running
     * timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which also replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick while neither flag was set; it stays 0 until such a
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootViewHomeFragment = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All shown data comes from static fields of Dia05, read again each time the view is
        // created.
        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;

        TextView tv = rootViewHomeFragment.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootViewHomeFragment.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer14 icon with color_rojo_dark and sets its height to 100 pixels on the
        // existing params object.
        ImageView imageView = rootViewHomeFragment.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Copied into final locals so the listener sends the values as they were when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = rootViewHomeFragment.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown, and only the continue
        // button restarts the countdown.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textVieww = rootViewHomeFragment.findViewById(R.id.textPausa);
        textVieww.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored as a string, and Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = rootViewHomeFragment.findViewById(R.id.progressBar);
        // Rotated half a turn because the bar is fed the remaining share, not the elapsed one.
        progressBar.setRotation(180);
        textView = rootViewHomeFragment.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView imageViewPausa = rootViewHomeFragment.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer sees it on its next tick and cancels
        // itself, and timeRemaining keeps the value from the tick before.
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewLeft = rootViewHomeFragment.findViewById(R.id.left);
        // Both flags are raised before the fragment is replaced, so any running timer cancels
        // itself on its next tick.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView imageViewRight = rootViewHomeFragment.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M14, speaking the exercise name when
        // "voz" is on, which is the default.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView imageViewContinuar = rootViewHomeFragment.findViewById(R.id.continuar);
        // Resume path. With a 20 s pause stopped after 12.3 s, timeRemaining is about 7700, so the
        // new timer runs about 7.7 s more.
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole pause in hundredths. With duration 30
                            // and 15000 ms left, 15000 / (30 * 10) = 50. The divisor is the full
                            // duration even in a resumed timer, so the bar carries on from where
                            // it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before moving to M14.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        // The timer stops itself once paused or left; the remaining time is kept for resuming
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle ("pito") and voice ("voz") both count as on when the preference was
                // never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to 0 because the last tick may have left it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootViewHomeFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main with the given fragment.
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

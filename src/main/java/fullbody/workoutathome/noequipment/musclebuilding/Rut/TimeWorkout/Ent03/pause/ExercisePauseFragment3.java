/*
 * Shows the rest countdown before the third exercise, taking its details from Time03Act's static
 * fields and the previous exercise's name for the back button. One timer, ticking every 100 ms,
 * drives the seconds label and the progress bar, saves the remaining time, and on expiry can
 * whistle and speak before swapping content_main to M3. Pause, info, back and skip handlers stop
 * that timer only by setting isPaused or isCanceled, which the timer checks on each tick. The back
 * and skip handlers also navigate, to M2 or M3. Continue clears both flags and starts a new timer
 * from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M3;

/**
 * Pause screen shown before the third exercise; it counts down the rest time from
 * Time03Act.timePause and then opens M3, unless the user skips or leaves
 * first.
 */
public class ExercisePauseFragment3 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the second exercise's name, announced on stepping back; the other fields
     * describe the third exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, from Time03Act.timePause; it also scales the remaining milliseconds
     * into the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the active timer cancel on its next tick; only the continue
     * button clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds saved by the last unpaused tick, and the starting point for the timer
     * that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView2 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        ejercicio0Name = Time03Act.ejercicio02;
        ejercicioName = Time03Act.ejercicio03;
        ejercicioDesc = Time03Act.desc03;
        ejercicioGif = Time03Act.gif03;
        ejercicioVideo = Time03Act.video03;

        TextView titulo = (TextView) rootView2.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView2.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; its animation is started and stopped by the handlers and
        // the lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = (ImageView) rootView2.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Set in place before the first layout, so the 100 px height takes effect when the view is
        // measured.
        params.height = 100;

        // Final locals that the info listener captures for its intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView2.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The rest pauses before the detail activity opens, so the countdown does not run
                // out in the background.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView2.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Time03Act.timePause);
        progressBar = rootView2.findViewById(R.id.progressBar);
        // Rotated a half turn, the bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView2.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in ms; for example, "45" gives 45000.
        final long millisFor = duration * 1000;

        //region click pausa
        ImageView btnPausa = (ImageView) rootView2.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices it within 100 ms and cancels itself, and
                // timeRemaining keeps the last shown time.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //endregion

        //region click left
        ImageView btnLeft = (ImageView) rootView2.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first stops the active timer, so its onFinish cannot later
                // load M3 over M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // After speaking the second exercise's name, this goes back to M2.
                loadFragment(new M2());
            }
        });
        //endregion

        //region click right
        ImageView btnRight = (ImageView) rootView2.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and opens M3 immediately.
                loadFragment(new M3());
            }
        });
        //endregion

        //region click continuar
        ImageView btnContinuar = (ImageView) rootView2.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The earlier timer has cancelled itself, so a new one resumes from timeRemaining
                // once the flags are clear.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milis / 1000));
                            // Turns the remaining ms into a 0–100 scale of the whole rest. With a
                            // duration of 45, 45000/450 = 100 at the start and 9000/450 = 20 near
                            // the end.
                            int tempo = (int) (milis / (duration * 10));
                            progressBar.setProgress(tempo);
                            timeRemaining = milis;
                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves to M3 without the whistle or spoken name that
                        // the first timer's onFinish gives.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        //endregion

        new CountDownTimer(millisFor, 100) {
            @Override
            public void onTick(long milis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milis / 1000));
                    int tempo = (int) (milis / (duration * 10));
                    progressBar.setProgress(tempo);
                    timeRemaining = milis;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the spoken name on "voz"; both default to on
                // when unset.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for the continue button.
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
        // Through the shared flag, a paused fragment also stops its countdown, so navigation does
        // not happen while it is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces the content_main fragment without adding to the back stack, so
        // Back does not reopen this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

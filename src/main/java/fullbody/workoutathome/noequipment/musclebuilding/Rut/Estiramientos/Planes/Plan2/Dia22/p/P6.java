/*
 * Runs the rest countdown shown before the exercise held in Dia22's 06 fields, with its title,
 * animated GIF and an info panel that opens DetailActCls. onCreateView parses the pause length
 * from Dia22.timePause and starts a countdown that updates the timer text, the progress bar and
 * timeRemaining every 100 ms. The click listeners and onPause share isPaused and isCanceled; a
 * running countdown checks them on each tick and cancels itself when either is set. Continue
 * starts a fresh countdown from timeRemaining, left and right jump to M5 or M6, and reaching zero
 * moves on to M6, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed once in onCreateView and reused by every countdown to
     * scale the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause; the next tick of a running countdown sees it
     * and cancels that countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not stopped; continue restarts from this
     * value, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes Dia22.ejercicio05 and is only spoken by the left button; the other
        // four fields take the 06 values shown on this screen.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22.ejercicio05;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22.ejercicio06;
        ejercicioDesc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22.desc06;
        ejercicioGif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22.gif06;
        ejercicioVideo = Dia22.video06;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer6 image dark red and sets its height to 100 pixels; the change is made
        // before the view is attached, so the first layout uses it.
        ejer6.getLayoutParams().height = 100;

        // These locals are captured by the info listener when the view is created and become the
        // extras "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Sets isPaused before opening the detail screen, so the countdown stops on its
                // next tick; on return only continue resumes it.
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

        TextView textView3 = view.findViewById(R.id.textPausa);
        textView3.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia22.timePause must be a numeric string, otherwise parseInt throws; it must also be
        // positive, since the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a duration of 30 gives 30000.
        final long startTime = duration * 1000;

        ImageView imageButton = view.findViewById(R.id.pausa);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags makes the countdown cancel itself on its next tick, so it
                // cannot finish and load M6 after this replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicio0Name;
                    ttsManager.initQueue(text1);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }

                loadFragment(new M6());
            }
        });

        ImageView imageButton2 = view.findViewById(R.id.continuar);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_continue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick value, e.g. a pause at 12400 ms restarts the
                // countdown at 12400.
                final long startTime1 = timeRemaining;

                new CountDownTimer(startTime1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left: with duration 30 the divisor
                            // is 300, so 15000 ms left gives 50, and a full 30000 gives 100.
                            int progress1 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress1);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, a resumed countdown that reaches zero plays no
                    // whistle or voice prompt and only moves on to M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms, and
        // cancels itself once any listener or onPause sets a flag.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = ejercicioName;
                    ttsManager.initQueue(text1);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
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
        // Leaving the screen stops the countdown on its next tick, so it cannot replace fragments
        // while the screen is not in the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; the fragment must still
     * be attached, because getActivity() is called here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

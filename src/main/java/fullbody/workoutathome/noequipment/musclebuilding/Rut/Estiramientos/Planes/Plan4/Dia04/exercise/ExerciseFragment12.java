/*
 * Runs the timed screen for the exercise stored in the Dia04 fields numbered 12. It fills a shared
 * layout with that exercise's title and animated image, then counts down Dia04.timeSerie seconds,
 * updating a seconds label and a progress bar on each tick. Pause, info, Back and Next clicks, and
 * the fragment's own onPause, stop the countdown through the isPaused and isCanceled flags, which
 * a running timer checks on each tick before cancelling itself. Play then builds a fresh timer
 * from timeRemaining, the last value an unpaused tick stored. When a countdown finishes, or Next
 * is pressed, the next exercise name is spoken if the voz preference allows and P13 replaces this
 * screen; Back loads P12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P13;

public class
ExerciseFragment12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in seconds, parsed from Dia04.timeSerie; the first timer runs for duration
     * * 1000 ms and every progress value is divided by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, info, Back, Next and onPause, and cleared only by Play; while it is true, any
     * running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by Back and Next, which also leave this screen; Play clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Play starts its new timer from this value,
     * so Play pressed before any tick has stored a value starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Copies of this slot's Dia04 data; ejercicioNext holds the ejercicio13 name spoken when
     * moving on to P13.
     */
    String ejercicio,ejercicioNext,desc,gif,video;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout is inflated by the other exercise screens, each filling it from its own
        // Dia04 fields.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio12;
        desc = Dia04.desc12;
        gif = Dia04.gif12;
        video = Dia04.video12;
        ejercicioNext = Dia04.ejercicio13;

        TextView tv = v.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        ImageView imageView = v.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams heights are in pixels, so this is 100 px; the params object is changed in
        // place before the view is laid out, so no setLayoutParams call follows.
        int desiredHeight = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = desiredHeight;

        gifImageView = v.findViewById(R.id.gifImageView);

        // Loads the gif field set above; the final local gif declared below is not yet in scope
        // here.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals let the info listener capture these values; they read the same Dia04 fields
        // as the instance fields, and from here on gif and video shadow those fields.
        final String title = Dia04.ejercicio12;
        final String description = Dia04.desc12;
        final String gif = Dia04.gif12;
        final String video = Dia04.video12;

        LinearLayout ll;
        ll = (LinearLayout) v.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer sees this flag on its next tick and cancels, so after
                // returning from the detail screen the user must press Play to resume.
                isPaused = true;

                // Passes the exercise to the detail screen under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // The voz key switches spoken prompts and the pito key switches the end whistle; both
        // count as on when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer, and
        // then no view is created; for example "20" gives a 20 s set.
        duration = Integer.parseInt(Dia04.timeSerie);

        /*================= CONTINUAR ============== */

        ImageView ibPlay = v.findViewById(R.id.continuar);
        // Play resumes by building a new timer from timeRemaining rather than restarting the one
        // that cancelled itself.
        ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Marcar la pausa como false al hacer clic en el botón Play
                isCanceled = false; // Marcar el countdown como no cancelado al hacer clic en el botón Play
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Turns the remaining milliseconds into a value from 100 down to 0:
                            // with duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el countdown si isPaused es true o isCanceled es true
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // ttsManager is created near the end of onCreateView, before any click can arrive,
                // so this handler always finds it set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });


        /*================= PAUSAR ============== */


        ImageView ibPausa = v.findViewById(R.id.pausa);
        // Pause only raises the flag; the live timer stops on its next tick, and timeRemaining
        // keeps the value Play will start from.
        ibPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true; // Marcar la pausa al hacer clic en el botón pausar
            }
        });

        /*================= BACK ============== */

        ImageView ibBack = v.findViewById(R.id.left);
        // Back stops this screen's timer for good and swaps in P12, announcing the current
        // exercise name.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar el countdown para cancelarlo al hacer clic en ibBack

                if (sharedPref.getBoolean("voz", true)) {
                    // The exercise name is appended directly to the pausa string, with no
                    // separator added here.
                    String sn = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(sn);
                }

                P12 exercisePauseFragment = new P12();
                loadFragment(exercisePauseFragment);
            }
        });

        /*================= NEXT ============== */

        ImageView ibNext = v.findViewById(R.id.right);
        // Next acts like a finished countdown without the whistle: it announces ejercicioNext and
        // loads P13.
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // Marcar el countdown para cancelarlo al hacer clic en ibNext

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(sn);
                }

                P13 exercisePauseFragment = new P13();
                loadFragment(exercisePauseFragment);
            }
        });

        /*================= COUNTER ============== */

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created only after all the listeners are registered; the listeners read the field when
        // clicked, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown of the set, with ticks requested every 100 ms; for example, duration 20
        // gives 20000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates to whole seconds: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el countdown si isPaused es true o isCanceled es true
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Starting here means the set begins as soon as the view exists, without pressing Play.
        countDownTimer.start();
        return v;
    }

    /**
     * Only the animation restarts; a countdown stopped by onPause stays stopped until Play is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF cuando se inicia el Fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando se detiene el Fragment
        gifImageView.stopAnimation();
    }

    /**
     * Also runs when the detail screen covers this one, so the countdown stops on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando se pausa el Fragment
        gifImageView.stopAnimation();
        isPaused = true; // Marcar el countdown como pausado cuando se pausa el Fragment
    }

    /**
     * Ends the set: empties the bar whatever the last tick drew, whistles if pito is on, announces
     * the next exercise if voz is on, then swaps in P13.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {

            String sn = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(sn);
        }


        P13 exercisePauseFragment = new P13();
        loadFragment(exercisePauseFragment);

    }

    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() is non-null
     * only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once, so code after the
        // call still runs on this fragment.
        transaction.commit();
    }
}

/*
 * Runs one timed stretching exercise screen. It reads the current and next exercise's name,
 * description, GIF and video from static fields of WEnt08, shows the GIF, and counts down
 * WEnt08.timeSerie seconds with a text timer and a progress bar. The countdown is a CountDownTimer
 * whose ticks check the shared isPaused and isCanceled flags, so pause, the info panel, onPause
 * and the arrows only set flags and let the running timer cancel itself on its next tick. Continue
 * starts a fresh timer from timeRemaining. When time runs out or an arrow is pressed, the screen
 * may whistle and speak, then swaps itself for P8 or P9 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P9;

/**
 * Each instance shows a single exercise; its fields hold the state shared by the lifecycle
 * callbacks, the button listeners and the countdown timers.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Copied from WEnt08 in onCreateView; ejercicioNext is only used for the spoken announcement
     * when moving forward.
     */
    String ejercicio, desc, ejercicioNext, gif, video;

    private TextView textView;
    /**
     * Exercise length in whole seconds; it must be non-zero because the progress calculation
     * divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, the info panel, onPause and the arrows, and cleared only by continue; a timer
     * that sees it set on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the timer stops before the fragment is replaced; continue
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue uses it as the length of the new
     * timer, so a pause loses at most the 100 ms between ticks.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read when the view is created, so WEnt08 must be filled before
        // this fragment is shown.
        ejercicio = WEnt08.ejercicio08;
        desc = WEnt08.desc08;
        gif = WEnt08.gif08;
        video = WEnt08.video08;
        ejercicioNext = WEnt08.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string asynchronously, so the image may appear after the view is
        // returned.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        // The params object is changed in place before the view is laid out, so the 100-pixel
        // height is picked up at first layout.
        params.height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the animation and the countdown; the user
                // resumes with continue on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleText);
                detailIntent.putExtra("desc", descText);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);
                startActivity(detailIntent);
            }
        });

        // Obtén las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(WEnt08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar animación GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta regresiva
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Turns remaining time into a percentage: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved on every running tick so that a later continue resumes from
                            // this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is how pause and navigation halt the timer; the last saved
                            // timeRemaining is left as it was.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice prompts are on unless "voz" was stored as false; ttsManager is already set
                // here because it is created later in onCreateView, before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }


            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not touched directly; it notices isPaused on its next tick, within
                // 100 ms.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView flechaIzquierda = view.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before loadFragment, so this screen's timer cancels itself on
                // its next tick rather than running on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise name, then moves
                    // back to P8.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView flechaDerecha = view.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise by name before moving on to P9.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the side opposite its default
        // fill direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager only when clicked, which comes after this line; init
        // needs a context, so the fragment must be attached.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia la cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF, not the countdown; after onPause has set isPaused, the timer
        // stays stopped until continue is pressed.
        super.onStart();
        // Iniciar animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar animación GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is otherwise updated only on ticks, so it is forced to zero here.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" was stored as false; both sound cues default to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Finishing advances to P9, the same target as the right arrow.
        loadFragment(new P9());
    }


    /**
     * Replaces whatever is in content_main without adding to the back stack, so back does not
     * return to this exercise; getActivity() must be non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

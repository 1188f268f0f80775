/*
 * Runs one timed screen of a stretching sequence. The current exercise's name, description, GIF
 * and video, plus the next exercise's name, are read from static fields of EstMusc03, and a
 * countdown of EstMusc03.timeSerie seconds starts at once. The timer callbacks and the buttons
 * share isPaused, isCanceled and timeRemaining. Either flag makes the running timer cancel itself
 * on its next tick, and the continue button starts a new timer from the last recorded
 * timeRemaining. When the countdown ends, preference-gated whistle and speech cues play and
 * loadFragment swaps in P5; the arrow buttons swap in P4 or P5 the same way.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P5;

public class M4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from EstMusc03.timeSerie; it is also the base of the
     * progress percentage.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause; every tick checks it and the timer cancels
     * itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; on a tick it acts like isPaused, and the continue button
     * clears both.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from here. It
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 of EstMusc03 is this screen's exercise; slot 05 supplies the name announced for
        // the next one.
        ejercicio = EstMusc03.ejercicio04;
        desc = EstMusc03.desc04;
        gif = EstMusc03.gif04;
        video = EstMusc03.video04;


        ejercicioNext = EstMusc03.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info handler, so the detail screen receives the values as
        // they were when the view was built.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer4);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = ejer2.getLayoutParams();
        // The height is set on ejer4 in raw pixels, not dp, before the first layout, so it applies
        // on that layout.
        lp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise; the timer stops on its next tick
                // and only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleText);
                myIntent.putExtra("desc", descText);
                myIntent.putExtra("gif", gifUrl);
                myIntent.putExtra("video", videoUrl);
                startActivity(myIntent);
            }
        });

        // The "voz" key gates every spoken cue and "pito" the whistle; both count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer; for example "40" gives
        // a 40-second series.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself once a flag was set.
                // Both flags are cleared first, or this timer would cancel itself on its first
                // tick.
                new CountDownTimer(timeRemaining, 100) { // Reanudamos el CountDownTimer con el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: the divisor is the number of milliseconds
                            // per percent. With duration 40 it is 40000/100 = 400, so 10000 ms
                            // left gives 10000/400 = 25.
                            int progress = (int) (millisUntilFinished / (1000 * duration / 100));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    // ttsManager and sharedPref are assigned further down in onCreateView; this
                    // works because clicks arrive only after the view is returned.
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        ImageView cancelar = view.findViewById(R.id.pausa);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing only stops the GIF and sets the flag; the timer ends on its next tick,
                // keeping the timeRemaining it last wrote.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;


            }
        });

        // Botones anterior y siguiente
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel itself on its next tick, so it stops
                // updating this view once the fragment is replaced.
                isPaused = true; // Pausar el CountDownTimer
                isCanceled = true; // Indicar que el temporizador ha sido cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's own exercise name after the R.string.pausa text,
                    // then moves to P4.
                    String textToSpeak = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el CountDownTimer
                isCanceled = true; // Indicar que el temporizador ha sido cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise name, the same cue used when the countdown ends,
                    // then moves to P5.
                    String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        // Assigned before the first timer starts, since every tick writes to it and to textView;
        // it is rotated 180 degrees, so it drains from the opposite end.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Girar el ProgressBar 180 grados
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the click handlers that use it are registered; it is initialised with the
        // attached fragment's context.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());


        // Agregamos el código del temporizador aquí
        new CountDownTimer(duration * 1000, 100) {
            // Initial countdown of duration*1000 ms with a tick interval of 100; each tick shows
            // the whole seconds left and the percentage left.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (1000 * duration / 100));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays while the fragment is started; onStop and onPause halt it.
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
        // Leaving the foreground pauses the countdown; nothing in this class resumes it except the
        // continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick may have left a small non-zero value.
        progressBar.setProgress(0);
        // Reproducir sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            // The cues run before the replacement with P5; this is the same next-name cue as the
            // right arrow.
            String textToSpeak = getResources().getString(R.string.pausa) + this.ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used directly, so the fragment must still be attached; the new fragment
        // replaces whatever R.id.content_main holds.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}

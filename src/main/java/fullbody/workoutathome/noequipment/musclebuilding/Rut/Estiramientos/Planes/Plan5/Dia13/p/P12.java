/*
 * Runs a timed rest before the exercise described by Dia13's fields numbered 12, then replaces
 * itself with M12 in the R.id.content_main container. onCreateView reads those fields, fills the
 * layout, wires the buttons and starts a countdown of Dia13.timePause seconds that updates a label
 * and a progress bar every 100 ms. No timer is stopped directly. Instead, the buttons, onPause and
 * every timer share the isPaused and isCanceled flags, which are checked on each tick, and
 * timeRemaining keeps the last remaining time so the continue button can resume from it. Spoken
 * prompts and the whistle depend on the "voz" and "pito" preferences, both of which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M12;

public class P12 extends Fragment {

    /**
     * Text-to-speech helper created and initialised in onCreateView; every spoken prompt on this
     * screen goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia13.timePause; it also scales each tick's
     * remaining time into a progress value.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia13.ejercicio11), spoken when the left
     * arrow goes back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, the info panel, both arrows and onPause; any running countdown cancels itself
     * on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; like isPaused, it makes a running
     * countdown cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 11 is the exercise the left arrow returns to, and 12 is the one this rest leads
        // into.
        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif = Dia13.gif12;
        ejercicioVideo = Dia13.video12;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia13.gif12; its animation is then started and
        // stopped by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer12);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = ejercicios.getLayoutParams();
        // Fixes the highlighted step marker ejer12 at 100 pixels high, marking this position in
        // the row of steps.
        layoutParams.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu =  ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown so the rest does not run out
                // while the user reads; continue resumes it.
                isPaused = true;  // Establecer el indicador de pausa a true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textConsejo = view.findViewById(R.id.textPausa);
        textConsejo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain decimal integer, which
        // would fail the whole view creation.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the opposite side as time
        // runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir el tiempo de la pausa a milisegundos
        long durationMillis = duration * 1000;


        // Agrega un OnClickListener al botón pausa
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;  // Establecer el indicador de pausa a true

                // The pause only sets the flag; the running timer sees it on its next tick, within
                // 100 ms, and cancels itself, leaving timeRemaining at the last value shown.
                if (sharedPref.getBoolean("voz", true) ) {
                    String audio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audio);
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before leaving, so the running countdown cancels on its
                // next tick instead of continuing after this fragment is replaced.
                isPaused = true;  // Establecer el indicador de pausa a true
                isCanceled = true;  // Establecer el indicador de cancelación a true
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });


        // Skips the rest at once, speaking the upcoming exercise's name and replacing this
        // fragment with M12.
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Establecer el indicador de pausa a true
                isCanceled = true;  // Establecer el indicador de cancelación a true
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        // Agrega un OnClickListener al botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true) ) {
                    String audio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audio);
                }
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, because it checks them
                // on every tick and would cancel at once if either were still true.
                isPaused = false;  // Establecer el indicador de pausa a false
                isCanceled = false;  // Establecer el indicador de cancelación a false
                long timeRemainingInUse = timeRemaining;  // Obtener el tiempo restante
                // Resumes from the saved remaining time rather than durationMillis, so pausing at
                // 7400 ms left restarts a 7400 ms countdown. When it finishes, it goes straight to
                // M12 without the whistle or the spoken name.
                new CountDownTimer(timeRemainingInUse, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {  // Verificar si el indicador de pausa o cancelación está establecido a true
                            this.cancel();  // Cancelar el objeto CountDownTimer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 20
                            // the divisor is 200, so 10000 ms left gives 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Inicializa el CountdownTimer
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {  // Verificar si el indicador de pausa o cancelación está establecido a true
                    this.cancel();  // Cancelar el objeto CountDownTimer
                } else {
                    // Integer division truncates, so the label shows 4 whenever between 4000 and
                    // 4999 ms remain.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                }
            }

            // End of the initial countdown: an optional whistle, the optional spoken exercise
            // name, the bar cleared, then M12 replaces this fragment.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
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
        // Leaving the foreground stops the GIF and raises the pause flag, so the countdown halts
        // on its next tick and waits for continue; onStart restarts only the animation, not the
        // timer.
        gifImageView.stopAnimation();
        isPaused = true;  // Establecer el indicador de pausa a true
    }

    /**
     * Replaces whatever occupies R.id.content_main in the hosting activity with the given
     * fragment; getActivity() is null once the fragment is detached, so this must run while it is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }




}

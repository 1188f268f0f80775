/*
 * Runs one timed exercise of the Dia24 routine, using the values in Dia24's ...07 fields. It shows
 * the exercise title, loads its GIF and counts down Dia24.timeSerie seconds, refreshing a seconds
 * label and a progress bar every 100 ms. Pausing only sets isPaused, and each timer cancels itself
 * on its next tick. Resuming builds a new timer that starts from timeRemaining, the last value a
 * tick stored. The left and right buttons, and the end of the countdown, replace this fragment
 * with P7 or P8 in R.id.content_main, with an optional whistle and spoken cues governed by the
 * "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P8;

public class M7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Length of one full run in whole seconds, parsed from Dia24.timeSerie. It also sets the
     * divisor used to turn the remaining milliseconds into a percentage.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext ;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Written by every tick that does not cancel, and used as the start time of the timer that the
     * continue button builds. It stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The ...07 fields describe this step. ejercicio08 is the name spoken before moving on to
        // P8, both from the right button and when the countdown ends.
        ejercicio = Dia24.ejercicio07;
        desc = Dia24.desc07;
        gif = Dia24.gif07;
        video = Dia24.video07;
        ejercicioNext = Dia24.ejercicio08;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value. Its animation is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info listener capture the values as they are at this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // ******************** Tool ********************
        ImageView tool = view.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params before the view is first laid
        // out.
        tool.getLayoutParams().height = 100;


        LinearLayout layaut = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and marks the countdown paused. The countdown
        // then resumes only through the continue button.
        layaut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // Obtenemos la instancia de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "30" gives a 30-second run. Integer.parseInt throws
        // NumberFormatException if timeSerie is not a plain integer, which aborts onCreateView.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView imageViewStart = view.findViewById(R.id.continuar);
        // Each press clears both flags and creates a separate timer that starts at timeRemaining,
        // rather than restarting an earlier one.
        imageViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Deja de estar pausado.
                isPaused = false;
                isCanceled = false;

                // Retoma desde el tiempo restante guardado
                long startTimeMillis = timeRemaining;

                // Intervalo en milisegundos
                long intervalMillis = 100;

                // Each tick either cancels this timer or refreshes the label, the bar and
                // timeRemaining. A tick that cancels leaves timeRemaining unchanged, so a resume
                // starts from the last stored value.
                CountDownTimer countDownTimer = new CountDownTimer(startTimeMillis, intervalMillis) {

                    public void onTick(long millisUntilFinished) {
                        // Si se presiona pausa o se cancela...
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            // ... de lo contrario el contador se ejecuta!
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage left. With duration 30 the run spans 30000
                            // ms, so 15000 ms left gives 15000 / 300 = 50 and 3000 ms left gives
                            // 10. The label above uses integer division, so 12900 ms shows 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante en cada intervalo.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Llama al método onCountdownFinish() cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                };
                // Inicia el countdown timer
                countDownTimer.start();

                // Anuncia por voz si está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // getBoolean defaults to true, so spoken cues play unless "voz" has been
                    // stored as false.
                    String contar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contar);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        // Pause stops the GIF and speaks a cue at once. The countdown stops only when its next
        // tick sees isPaused.
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Anuncia por voz si está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String contar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(contar);
                }

                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so any running timer of this
                // fragment cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                // Anuncia por voz si está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator added.
                    String pausa = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicio;
                    // Concatenar las cadenas
                    String textToSpeak = pausa + exerciseName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Going left reloads P7.
                loadFragment(new P7());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Anuncia por voz si está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going right announces the next exercise, the same cue that onCountdownFinish
                    // speaks.
                    String exerciseName = ejercicioNext;
                    // Concatenar las cadenas
                    String textToSpeak = pausa + exerciseName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Going right loads P8, the same target that the end of the countdown uses.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn reversed while the remaining percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked. Clicks arrive only after the view
        // is shown, so by then this field has been assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 30 this is 30000 ms. The first run starts as soon as the view is created,
        // without waiting for the continue button.
        long startTimeMillis = duration * 1000; // Convertir a milisegundos
        long intervalMillis = 100; // Intervalo en milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(startTimeMillis, intervalMillis) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else{
                    // Integer division truncates, so 12900 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante en cada intervalo.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Reaching zero advances the routine in the same way as the right button, with a
                // whistle added.
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause stays halted until the
        // continue button is pressed.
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
        // The countdown is marked paused whenever the fragment pauses, so it cancels on its next
        // tick.
        isPaused = true;
    }


    /**
     * Clears the bar, plays the whistle if "pito" allows, speaks the next exercise name if "voz"
     * allows, then replaces this fragment with P8. Both preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Toca el silbato si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Anuncia por voz si está activada
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            // Concatenar las cadenas
            String textToSpeak = pausa + exerciseName;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P8());
    }
    // Método para cargar un fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main with the given fragment. This needs an
        // attached host, because getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later rather than running it at once.
        transaction.commit();
    }
}

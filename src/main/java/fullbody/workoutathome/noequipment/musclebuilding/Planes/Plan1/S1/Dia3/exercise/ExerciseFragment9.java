package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.pause.ExercisePauseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed exercise screen for exercise 9 of this day. It counts down from the set time, shows the
 * remaining seconds and a progress bar, and moves to P10 when the count reaches zero.
 */
public class ExerciseFragment9 extends Fragment {

    // Decleración de variables
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Length of one set in whole seconds, read from Dia03ActTime.timeSerie. The timer length and
     * the progress scale both come from this value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Running timers check these flags on every 100 ms tick. A pause or a fragment change takes
     * effect on the next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each tick so that "Continuar" can start a new timer from where
     * the old one stopped. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * These are filled from Dia03ActTime in onCreateView. ejercicioNext is exercise 10's title,
     * which is spoken when leaving for P10.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * This overrides Fragment.onCreateView even without the annotation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflar el layout del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from static fields in Dia03ActTime, indexed 9 here and 10 for
        // the next exercise.
        ejercicio = Dia03ActTime.ejercicio09;
        desc = Dia03ActTime.desc09;
        gif = Dia03ActTime.gif09;
        video = Dia03ActTime.video09;
        ejercicioNext = Dia03ActTime.ejercicio10;

        // Configurar el título del ejercicio
        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        // Configurar la imagen del gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies give the click listener below variables it is allowed to capture. The
        // parameter-free locals shadow the fields of the same name.
        String nomapr = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        // Configurar la imagen del ejercicio junto al temporizador
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in pixels, not dp, so the icon looks smaller on denser screens.
        imageView.getLayoutParams().height = 100;

        // Configurar el botón de información del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag is set. The running timer stops on its next tick and stays stopped
                // until Continuar is pressed, even after DetailActCls closes.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", nomapr);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video" , video);
                startActivity(i);
            }});

        // Obtener las preferencias compartidas guardadas en las ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Configurar el botón "Continuar" para el temporizador
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                // isCanceled is cleared as well, so the new timer's ticks are not stopped by a
                // flag left over from Left or Right.
                isCanceled = false;

                // This starts a fresh timer from the saved remainder. The timer stopped by the
                // pause is not reused.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // The timer object is kept in no field, so these flags are the only way
                        // the buttons can stop it.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The display shows whole seconds, truncated: 4,950 ms left shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso a mostrar en ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For example, with duration 30 the divisor is 300, so 15,000 ms left
                            // gives 50 and 29,900 ms gives 99. The layout max must be 100 for a
                            // full bar.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para continuar el contador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar por voz que se continúa
                boolean vos = sharedPref.getBoolean("voz", true);
                // "voz" counts as on when it was never saved.
                if( vos == true ) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Configurar el botón "Pausa" para el temporizador
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                boolean vos = sharedPref.getBoolean("voz", true);
                if( vos == true ) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Only isPaused is set here, so Continuar can pick up from timeRemaining.
                isPaused = true;
            }
        });

        // Configurar el botón "Izquierdo" para cambiar al fragmento ExercisePauseFragment9
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any timer still running stops on its next tick once this
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The name is joined directly after the pausa text, so any space must come
                    // from the string resource.
                    String ej = pausa+ejercicio;
                    ttsManager.initQueue(ej);
                }
                // Left goes to ExercisePauseFragment9, the pause screen with the same index as this exercise. Right
                // and the end of the countdown go to P10.
                loadFragment(new ExercisePauseFragment9());
            }
        });

        // Configurar el botón "Derecho" para cambiar al fragmento P10
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same order as Left. The flags stop the running timer before P10
                // replaces this screen, so its ticks do not keep updating the views.
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = pausa+ejercicioNext;
                    ttsManager.initQueue(ej);
                }
                // P10 is also where the end of the countdown leads.
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation turns the bar around so that a falling progress value drains it from the
        // other end.
        progressBar.setRotation(180);
        // Both views are found before the first timer starts, so its ticks never see them as null.
        textView = rootView.findViewById(R.id.timer);

        // Initialize the TTS Manager
        ttsManager  = new TTSManager();
        // The TTS manager is created here, after the click listeners are set, but it is in place
        // before any click can reach it.
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long, so durations above about 2.1
        // million seconds would overflow.
        long t = duration * 1000;
        // Iniciar la cuenta regresiva
        new CountDownTimer(t, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso a mostrar en ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para continuar el contador
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is set in onCreateView, which runs before onStart.
        gifImageView.startAnimation();

    } @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * This overrides Fragment.onPause even without the annotation.
     */
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // This marks the timer as paused, so the count stops on its next tick when the fragment
        // leaves the foreground.
        isPaused = true;
    }

    // Acciones al completar el contador: silbato, voz y paso a la pausa siguiente
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablecer el progreso a 0

        // Silbato si está activado en los ajustes
        boolean pito = sharedPref.getBoolean("pito", true);
        // "pito" counts as on when it was never saved, like "voz".
        if(pito == true) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz el siguiente ejercicio
        boolean vos = sharedPref.getBoolean("voz", true);
        if(vos == true) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = pausa+ejercicioNext;
            ttsManager.initQueue(ej);
        }

        // Pasar al fragmento de pausa siguiente
        loadFragment(new P10());
    }

    // Method to replace the fragment
    public void loadFragment(Fragment fragment) {
        // This needs the fragment attached, since getActivity() is null after detach. No
        // back-stack entry is added, so back does not return to this exercise.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit() applies the replace asynchronously. It throws if the activity state has already
        // been saved.
        ft.commit();
    }
}

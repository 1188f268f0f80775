/*
 * Runs one timed stretch step: it takes slot 10's title, description, GIF and video from static
 * fields of Dia17, shows them, and counts down Dia17.timeSerie seconds on a label and a progress
 * bar. The timer callbacks and the click handlers share isPaused, isCanceled and timeRemaining.
 * Pausing, opening details or navigating sets a flag, so the running timer cancels itself on its
 * next tick, and continue starts a new timer from timeRemaining. A finished countdown or the right
 * arrow swaps in P11, and the left arrow swaps in P10. Spoken cues and a whistle follow the "voz"
 * and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in whole seconds; it also divides the progress formula, so it must not be zero.
     */
    private int duration;
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Set only by the arrow buttons, and cleared together with isPaused by continue.
     */
    private boolean isCanceled = false;




    /**
     * ejercicioNext holds slot 11's name, which is spoken when moving on.
     */
    String desc,gif,video,ejercicio,ejercicioNext;

    private SharedPreferences sharedPref;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static reads, so Dia17 must have filled its slot 10 and 11 fields before this
        // fragment is created.
        ejercicio = Dia17.ejercicio10;
        desc = Dia17.desc10;
        gif = Dia17.gif10;
        video = Dia17.video10;
        ejercicioNext = Dia17.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView =  view.findViewById(R.id.gifImageView);




        // Cargar el GIF utilizando Glide
        String gifUrl = gif;
        Glide.with(this).load(gifUrl).into(gifImageView);

        // The info listener captures these locals, so the detail screen gets the values read when
        // the view was built.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGifUrl = gif;
        String finalVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        // Cambia el icono
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Ajusta la altura del icono
        imageView.getLayoutParams().height = 100; // Altura en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Tapping the info area stops the GIF, sets isPaused so the countdown halts, and opens
        // DetailActCls with the step's data as extras; the timer stays stopped until continue is
        // tapped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer string such as
        // "30".
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView straightViewButton = view.findViewById(R.id.continuar);
        // Asociar el evento onClick al ImageView
        straightViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countdownDuration = timeRemaining;
                new CountDownTimer(countdownDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress runs 0 to 100: with duration 30 the timer starts at 30000,
                            // giving 30000 / 300 = 100, and with 12000 left it is 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Asociar el evento onClick al ImageView
        ImageView pauseButton = view.findViewById(R.id.pausa);
        // Pause stops only the GIF and sets the flag; the countdown cancels on its next tick, and
        // timeRemaining keeps the value that continue resumes from.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });


        ImageView preButton = view.findViewById(R.id.left);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment swap, so the running timer takes the cancel
                // branch instead of updating the views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this step's own name, then loads P10.
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment nuevoFragmento = new P10();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but names the next exercise and loads P11, the same
                // target a finished countdown uses.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment nuevoFragmento = new P11();
                loadFragment(nuevoFragmento);
            }
        });

        // Looked up before the first timer starts below, because every tick writes to these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners but before any of them can run, since they only react to later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; for example, 30 becomes 30000.
        long countdownDuration = duration * 1000;
        new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animacion del GIF cuando el fragmento vuelve a ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animacion del GIF cuando el fragmento es detenido
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes any running timer cancel on its next tick; onStart only restarts
        // the GIF, so timing resumes only through continue.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: zeroes the bar, whistles if "pito" is on, and speaks
     * the next name if "voz" is on (both default to true), then swaps in P11.
     */
    private void onCountdownFinish() {
        // Cambiar el progreso a 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // Llamar al metodo para cargar el nuevo fragmento
        Fragment nuevoFragmento = new P11();
        loadFragment(nuevoFragmento);
    }

    /**
     * Needs an attached fragment, since getActivity() supplies the manager; commit() schedules the
     * replacement of content_main rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

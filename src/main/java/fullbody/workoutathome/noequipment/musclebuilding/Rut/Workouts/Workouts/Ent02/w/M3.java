/*
 * Runs one timed exercise screen that sits between two others. onCreateView fills the shared
 * exercise layout from Ent02Activity's static fields ending in 03, keeps the title ending in 04 as
 * ejercicioNext, wires the info, pause, resume, back and forward buttons, and starts a countdown
 * of timeSerie seconds. Each 100 ms tick writes the seconds left, the progress and timeRemaining
 * while isPaused and isCanceled are both false, and cancels its timer as soon as either is true.
 * Continuing creates a new countdown from timeRemaining. When the countdown finishes, or on
 * forward, the screen speaks the pausa string with the next title and loads P4; back speaks it
 * with this title and loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicioNext feeds only the spoken text of the forward button and of onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Polled by each tick of both countdowns; setting it true stops the running one within one 100
     * ms interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, alongside isPaused, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Zero until the first accepted tick; afterwards it holds the remaining time from the last
     * tick before a pause.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once from Ent02Activity's statics, which must be set before this view is created.
        ejercicio = Ent02Activity.ejercicio03;
        desc = Ent02Activity.desc03;
        gif = Ent02Activity.gif03;
        video = Ent02Activity.video03;
        // Title of the exercise after this one, spoken before P4 is loaded.
        ejercicioNext = Ent02Activity.ejercicio04;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // GIF Animation
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle; the animation is started and stopped
        // by onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);



        // Captured by the info listener so the detail screen receives the values read when the
        // view was built.
        String dataTitulo= ejercicio;
        String dataDesc= desc;
        String dataEx= gif;
        String dataVide= video;


        // Acciona
        ImageView accion = view.findViewById(R.id.ejer3);
        // Gives the ejer3 view the ic_tool_8 image and a 100 pixel height, which applies on the
        // next layout pass.
        accion.setImageResource(R.drawable.ic_tool_8);
        accion.getLayoutParams().height = 100;

        // INFO click
        LinearLayout infoBoton = view.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // With isPaused set, the countdown cancels itself on its next tick while
                // DetailActCls is shown and stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", dataTitulo);
                intent.putExtra("desc", dataDesc);
                intent.putExtra("gif", dataEx);
                intent.putExtra("video", dataVide);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dura = Ent02Activity.timeSerie;
        // timeSerie must be a decimal integer of seconds, or Integer.parseInt throws
        // NumberFormatException before any countdown exists.
        duration = Integer.parseInt(dura);


        // Continuar boton
        ImageView botonResume = view.findViewById(R.id.continuar);
        botonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false; // Reanuda el temporizador
                isCanceled = false; // Asegúrate de no haber cancelado el temporizador

                // Reanuda el temporizador desde el tiempo restante almacenado
                long timeToResume = timeRemaining;

                // The paused timer has already cancelled itself, so a new one is built; pausing at
                // 5600 ms left makes this run from 5600.
                new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a percentage: with duration 40 the divisor
                            // is 400, so 10000 ms left gives 25 and 40000 ms gives 100; duration 0
                            // would throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when "voz" is on, which is its default.
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desctxt);
                }
            }
        });

        // Boton de pausa
        ImageView botonPause = view.findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desctxt);

                }

                // The flag alone stops the countdown on its next tick, leaving timeRemaining at
                // the last unpaused value.
                isPaused = true; // Pausa el temporizador
            }


        });




        // Button anterior de volver
        ImageView botonVol = view.findViewById(R.id.left);
        botonVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador para evitar que se ejecute onFinish()


                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.pausa);
                    String nextEx= ejercicio;
                    // Speaks the pausa string with the current title appended directly.
                    ttsManager.initQueue(desctxt+nextEx);

                }

                // The flags set above make the old timer cancel on its next tick instead of
                // touching views after this replacement.
                loadFragment(new P3());
            }

        });

        ImageView skipFor = view.findViewById(R.id.right);
        // Mirrors the back button but announces ejercicioNext and loads P4, which is also where a
        // finished countdown goes.
        skipFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador para evitar que se ejecute onFinish()


                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.pausa);
                    String nextEx= ejercicioNext;
                    ttsManager.initQueue(desctxt+nextEx);

                }

                // Skipping reaches the same target as finishing, but without the whistle that only
                // onCountdownFinish plays.
                loadFragment(new P4());
            }

        });



        // Initialize views and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn makes the bar drain from the opposite side as the progress value drops
        // toward 0.
        progressBar.setRotation(180);

        // Timer Text
        textView = view.findViewById(R.id.timer);


        // Init TTS
        ttsManager = new TTSManager();
        // Creating it after the listeners works because no listener can fire before onCreateView
        // returns.
        ttsManager.init(getContext());


        // For example, duration 40 gives 40000 ms; the product is an int until it is widened to
        // long.
        long timeToCount = duration * 1000;
        // Started only after textView and progressBar are assigned, because each tick writes to
        // them.
        new CountDownTimer(timeToCount, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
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

        // GIF Animation Inicia

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // GIF Animation detener

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén el temporizador cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Returning to the fragment does not restart the countdown; only the continue button
        // creates a new one.
        isPaused = true;
    }

    private void onCountdownFinish() {


        // Empties the bar and leaves the seconds label alone, since the fragment is replaced right
        // after.
        progressBar.setProgress(0);

        // "pito" controls the whistle and "voz" the speech, and both are treated as on when never
        // stored.
        Boolean voice = sharedPref.getBoolean("pito", true);
        if (voice) {
            SoundPool.playWhistle(getContext());
        }

        Boolean sprache = sharedPref.getBoolean("voz", true);

        if (sprache) {


            String desctxt = getResources().getString(R.string.pausa);
            String nextEx= ejercicioNext;
            // Announces the next exercise by appending ejercicioNext directly to the pausa string.
            ttsManager.initQueue(desctxt+nextEx);
        }


        // Finishing lands on the same target as the forward button.
        loadFragment(new P4());
    }


    public void loadFragment(Fragment fragment) {

        // Works only while the fragment is attached, because getActivity() is null otherwise;
        // commit() queues the replace of content_main rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}

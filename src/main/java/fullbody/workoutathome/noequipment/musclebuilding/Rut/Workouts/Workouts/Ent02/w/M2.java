/*
 * Runs one timed exercise screen that sits between two others. onCreateView fills the shared
 * exercise layout from Ent02Activity's static fields ending in 02, keeps the title ending in 03 as
 * ejercicioNext, wires the info, pause, resume, back and forward buttons, and starts a countdown
 * of timeSerie seconds. Ticks every 100 ms update the seconds label, the progress and
 * timeRemaining while neither isPaused nor isCanceled is set, and cancel their timer once one is.
 * Resume builds a new countdown from timeRemaining. A finished countdown or the forward button
 * speaks the pausa string plus the next title and loads P3; the back button speaks it with the
 * current title and loads P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicioNext is used only in speech, by the forward button and by onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Checked by each tick; once it is true the running timer cancels itself, so pausing costs at
     * most one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and forward buttons along with isPaused, so a timer left behind by a
     * replaced fragment stops instead of running on.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first accepted tick and afterwards holds the last remaining time seen
     * before a pause.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics must be filled before the view is created, because they are copied once
        // and not read again.
        ejercicio = Ent02Activity.ejercicio02;
        desc = Ent02Activity.desc02;
        gif = Ent02Activity.gif02;
        video = Ent02Activity.video02;

        // Title of the exercise that follows, read once here and spoken before moving to P3.
        ejercicioNext = Ent02Activity.ejercicio03;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // GIF Animation
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds the load to this fragment's lifecycle; the animation itself is toggled by
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);



        // Captured by the info listener, so DetailActCls receives the values as they were when the
        // view was built.
        String dataTitulo = ejercicio;
        String dataDesc = desc;
        String dataEx = gif;
        String dataVide = video;


        // Acciona
        ImageView accion = view.findViewById(R.id.ejer2);
        // Gives the ejer2 view the ic_tool_8 image and a height of 100 pixels, applied on the next
        // layout pass.
        accion.setImageResource(R.drawable.ic_tool_8);
        accion.getLayoutParams().height = 100;

        // INFO click
        LinearLayout infoBoton = view.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls opens makes the countdown cancel itself on its next
                // tick; returning does not restart it.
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
        // timeSerie must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException here, before the first timer is created.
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

                // A fresh timer is needed because the paused one called cancel() on itself;
                // pausing at 8300 ms left makes this count down from 8300.
                new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage: with duration 20 the
                            // divisor is 200, so 10000 ms left gives 50; a duration of 0 would
                            // throw ArithmeticException here.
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

                // "voz" defaults to true, so the resume cue is spoken unless the preference was
                // stored as false.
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

                // The countdown stops on its next tick rather than here, and timeRemaining keeps
                // the last unpaused value for resume.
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
                    String nextEx = ejercicio;
                    // Joins the pausa string directly with the current title, with no separator
                    // added in this code.
                    ttsManager.initQueue(desctxt + nextEx);

                }

                // isCanceled and isPaused, set above, stop the old timer from updating views after
                // this replacement.
                loadFragment(new P2());
            }

        });

        ImageView skipFor = view.findViewById(R.id.right);
        // Works like the back button but announces ejercicioNext and loads P3, the same target a
        // finished countdown reaches.
        skipFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador para evitar que se ejecute onFinish()


                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;
                    ttsManager.initQueue(desctxt + nextEx);

                }

                // Skipping goes to the same place as finishing but without the whistle, which only
                // onCountdownFinish plays.
                loadFragment(new P3());
            }

        });



        // Initialize views and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        // Timer Text
        textView = view.findViewById(R.id.timer);


        // Init TTS
        ttsManager = new TTSManager();
        // Creating it after the listeners is enough because none of them can run before this
        // method returns.
        ttsManager.init(getContext());


        // For example, duration 45 gives 45000 ms; the multiplication is done in int before
        // widening to long.
        long timeToCount = duration * 1000;
        // Started after textView and progressBar are assigned, since the first tick already writes
        // to both.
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
        // The countdown is not restarted when the fragment returns; the continue button is the
        // only way to resume it.
        isPaused = true;
    }

    private void onCountdownFinish() {


        // Empties the bar; the seconds label is left as it is because the fragment is replaced
        // right afterwards.
        progressBar.setProgress(0);

        // The whistle follows "pito" and the speech follows "voz", each defaulting to on.
        Boolean voice = sharedPref.getBoolean("pito", true);
        if (voice) {
            SoundPool.playWhistle(getContext());
        }

        Boolean sprache = sharedPref.getBoolean("voz", true);

        if (sprache) {


            String desctxt = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            // Announces the following exercise by appending ejercicioNext to the pausa string.
            ttsManager.initQueue(desctxt + nextEx);
        }


        // Finishing lands on the same target as the forward button.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, because getActivity() is null otherwise; commit()
        // queues the replace of content_main instead of doing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}

/*
 * Runs exercise 15 as a timed Fragment: it reads that exercise's title, description, GIF and video
 * from M7_4Activity's statics, plays the GIF and counts down timeSerie seconds as text and as a
 * progress percentage. Every timer it starts shares isPaused, isCanceled and timeRemaining,
 * cancelling itself on the first tick that finds a flag set, and continue starts a new timer from
 * the saved time. No next exercise follows here: the right arrow is hidden, and finishing shows
 * the end text, stops the GIF and loads MFinal, while the left arrow loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import com.bumptech.glide.RequestManager;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds to count, parsed from M7_4Activity.timeSerie; non-numeric text makes parseInt throw,
     * and the value must be non-zero since each tick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; a set flag stops the timer on its next 100 ms tick, not immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last recorded milliseconds left; continue resumes from here, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * No next-exercise title is kept, since neither the finish nor the left arrow announces one.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from statics that M7_4Activity must have set before this fragment is built.
        ejercicio = M7_4Activity.ejercicio15;
        desc = M7_4Activity.desc15;
        gif = M7_4Activity.gif15;
        video = M7_4Activity.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        final RequestManager glideManager = Glide.with(this);
        glideManager.load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // 100 raw pixels, set on the params before the view's first layout.
        params.height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing here keeps the countdown still while DetailActCls is open; onStart
                // restarts the GIF on return, but the timer waits for continue.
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

        // Obtener el valor de la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M7_4Activity.timeSerie);

        // Botón continuar
        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first so the new timer's ticks are not cancelled straight
                // away.
                isCanceled = false;

                // Example: if paused at 5,600 ms, the new timer starts at 5,600 ms and the readout
                // shows 5.
                long timeRemainingSnapshot = timeRemaining;
                new CountDownTimer(timeRemainingSnapshot, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 20 with 4,000 ms remaining gives 4000 / 200 =
                            // 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is on, which is the default.
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

//---------------------------------------------------------------------------------------------

        // Obtener imagen de Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The active timer sees this on its next tick and cancels, keeping timeRemaining
                // for continue.
                isPaused = true;

            }
        });

//---------------------------------------------------------------------------------------------

        ImageView skipBack = view.findViewById(R.id.left);
        skipBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are raised before the swap so the old timer cancels itself at its next
                // tick.
                isPaused = true;
                isCanceled = true;

                // text to speech------------------------------------------------------------------------------------
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.pausa);
                    String textTwo =  ejercicio;
                    // The pausa string is joined straight to this exercise's title.
                    ttsManager.initQueue(text + textTwo);
                }

                // carga fragment de pausa---------------------------------------------------------------------------
                Fragment exerciseExerciseBreak = new P15();
                // The left arrow leads to P15; a finished countdown leads to MFinal instead.
                loadFragment(exerciseExerciseBreak);

            }
        });
//---------------------------------------------------------------------------------------------

        // Obtener imagen right: último ejercicio, no hay siguiente--------------------------------------------------------

        ImageView skipForward = view.findViewById(R.id.right);
        // GONE removes the right arrow from the layout entirely, so no skip-forward listener is
        // attached.
        skipForward.setVisibility(View.GONE);

//---------------------------------------------------------------------------------------------

        // Inicialización de progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Assigned before the first timer starts, because its ticks write to both views.
        textView = view.findViewById(R.id.timer);

// inicialización de text to speech-------------------------------------------------------------------------------------
        ttsManager = new TTSManager();
        // Created after the listeners are attached; they use it only when clicked, and
        // onCountdownFinish uses it for the end prompt.
        ttsManager.init(getContext());


        // Primer cuenta regresiva-------------------------------------------------------------------------------
        long millisInFuture = duration * 1000;
        // Starts right away: duration 20 becomes 20,000 ms, with ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                // tiempo countdown---------------------------------------------------------------------------------
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Recarga gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    // Método para pausar la animación cuando la vista no está en pantalla
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Método para pausar la animación cuando la vista entra en pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Halts the countdown at its next tick whenever the fragment pauses.
        isPaused = true;
    }

    /**
     * Finishes this step: empties the bar, shows the end string, stops the GIF, whistles if "pito"
     * is on, speaks the end string if "voz" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        // fin de la cuenta regresiva-------------------------------------------------------------------------
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        boolean getPito = sharedPref.getBoolean("pito", true);
        if (getPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean getVoz = sharedPref.getBoolean("voz", true);
        if (getVoz) {
            // Speaks the same end string shown on the timer, without an exercise title.
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // MFinal replaces this fragment instead of another pause step.
        Fragment MFinal = new MFinal();
        loadFragment(MFinal);

    }

    /**
     * Puts the given fragment into R.id.content_main; the fragment must be attached, as
     * getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it at once.
        transaction.commit();
    }
}

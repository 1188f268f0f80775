/*
 * Runs one timed exercise screen. It reads the name, description, GIF and video of entry 10, plus
 * the name of entry 11, from static fields of WaEnt08, fills the layout, and starts a countdown of
 * WaEnt08.timeSerie seconds. The countdown, the buttons and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining: a pause only sets a flag, the timer's next tick sees it
 * and cancels itself, and continuar builds a new timer from the last stored remaining time. When
 * the countdown ends the fragment loads P11, while the left and right buttons load P10 and P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P11;

public class M10 extends Fragment {



    private TextView textView;
    private ProgressBar progressBar;

    /**
     * The "voz" key gates spoken announcements and "pito" gates the whistle; both count as enabled
     * when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Series length in seconds, taken from WaEnt08.timeSerie; it must be positive, since every
     * tick divides by duration * 10.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    /**
     * Null until onCreateView creates it, and that happens before any click or tick can use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; a running timer checks it on each tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the left and right buttons, just before the fragment is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time stored by an unpaused tick; it starts at 0 and is what continuar resumes
     * from, so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R. layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt08.ejercicio10;
        desc = WaEnt08.desc10;
        gif = WaEnt08.gif10;
        video = WaEnt08.video10;
        ejercicioNext= WaEnt08.ejercicio11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText( ejercicio);

        //---- Gif Animado

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the values read above for the detail
        // screen.
        final String  titleText =ejercicio;
        final String  descText = desc;
        final String  gifUrl =gif;
        final String  videoUrl =video;

//--------DETALLE EJERCICIO

        ImageView image =  view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100; // Set height in pixels



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Also pauses the countdown. After returning, onStart restarts only the animation,
                // so the timer stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);

            }
        });



        // Preferences are read at each use rather than cached, so a toggle changed elsewhere
        // applies to the next sound. The parse below throws NumberFormatException if timeSerie is
        // not a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(WaEnt08.timeSerie);



        //CONTINUAR  --------EJERCICIO
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Reanudar el temporizador desde el tiempo guardado
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación
                // A new timer is built from the stored value rather than restarting the cancelled
                // one; a pause after a tick at 12 400 ms resumes with a 12 400 ms timer.
                long resumeTime = timeRemaining; // Usar el tiempo restante guardado

                CountDownTimer countdownTimer = new CountDownTimer(resumeTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Maps remaining time to a 0 to 100 scale: with duration 30, 15 000 ms
                            // left gives 15 000 / 300 = 50, and 30 000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer si se presiona PAUSA o se cancela explícitamente
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countdownTimer.start();

                boolean isTTSEnabled = sharedPref.getBoolean("voz", true);

                if (isTTSEnabled) {

                    String timerText = getResources().getString(R.string.sn_weiter);


                    ttsManager.initQueue(timerText);
                }


            }
        });



        //PAUSA  --------EJERCICIO
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation stops at once, but the timer only stops on its next tick, when it
                // sees isPaused.
                gifImageView.stopAnimation();

                boolean isTTSEnabled = sharedPref.getBoolean("voz", true);
                if (isTTSEnabled) {

                    String timerText = getResources().getString(R.string.sn_pause);


                    ttsManager.initQueue(timerText);
                }

                isPaused = true;


            }
        });



        // Botones exercise

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make the running timer cancel itself on its next tick, so it stops
                // updating the views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true; // Establecer isCanceled como verdadero en lugar de cancelar el timer inmediatamente

                boolean isTTSEnabled = sharedPref.getBoolean("voz", true);

                if (isTTSEnabled) {
                    String timerText = getResources().getString(R.string.pausa);
                    // The pausa string is joined to this exercise's name with no separator.
                    ttsManager.initQueue(timerText + ejercicio);
                }

                loadFragment(new P10());


            }
        });


        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Establecer isCanceled como verdadero en lugar de cancelar el timer inmediatamente

                boolean isTTSEnabled = sharedPref.getBoolean("voz", true);
                if (isTTSEnabled) {
                    String timerText = getResources().getString(R.string.pausa);
                    // Names the next exercise, as onCountdownFinish does before loading the same
                    // P11.
                    ttsManager.initQueue(timerText + ejercicioNext);
                }

                loadFragment(new P11());


            }
        });


        progressBar = view.findViewById(R. id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R. id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds, multiplying as int before widening to long: 30 becomes
        // 30 000.
        long durationInMillis = 1000 * duration;

        CountDownTimer countdownTimer = new CountDownTimer(durationInMillis , 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si se presiona PAUSA o se cancela explícitamente
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countdownTimer.start();

        return view;



    }

    @Override
    public void onStart() {
        // Iniciar la animación cuando el fragmento es visible
        super.onStart();

        // Only the animation restarts; a countdown stopped by onPause stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        // Pausar la animación cuando el fragmento pierde la visibilidad
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts on its next tick and resumes only through continuar.
        isPaused = true;

    }



    /**
     * Clears the bar, whistles if "pito" is on, announces pausa plus the next exercise if "voz" is
     * on, then moves to P11, as the right button does.
     */
    private void onCountdownFinish() {



        progressBar.setProgress(0);

        boolean isTTSEnabled = sharedPref.getBoolean("pito", true);

        if (isTTSEnabled) {
            SoundPool.playWhistle(getContext());
        }


        boolean isTTSVoz = sharedPref.getBoolean("voz", true);
        if (isTTSVoz) {
            String timerText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(timerText + ejercicioNext);
        }

        loadFragment(new P11());



    }


    public void loadFragment(Fragment fragment) {

        // getActivity() is used directly, so the fragment must still be attached; replace removes
        // whatever occupies content_main, this fragment included.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el id del contenedor de tus fragmentos en la actividad
        // commit schedules the swap rather than running it before returning.
        transaction.commit();
    }
}

/*
 * Drives the timed screen for exercise 11 of the day: it loads that exercise's name, GIF,
 * description and video from Dia06's static fields, runs a countdown of Dia06.timeSerie seconds
 * and then replaces itself with P12. Pausing is cooperative, because each timer reads isPaused and
 * isCanceled on every tick and cancels itself when either is true. Continue later creates a new
 * timer from the saved timeRemaining. The arrow buttons and the finished countdown all leave
 * through loadFragment, going back to P11 or on to P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P12;

public class M11 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Assigned and initialised in onCreateView before the first timer starts; onCountdownFinish
     * and the button handlers speak through it only while "voz" is true.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons just before navigating away; a ticking timer reacts to it
     * exactly as it does to isPaused, and Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value reported by a tick; it is the length of the timer Continue
     * starts, so it is 0 if Continue is pressed before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);



        // Exercise 11 supplies the shown data; exercise 12's name is kept only for the
        // announcement made when leaving toward P12.
        ejercicio = Dia06.ejercicio11;
        desc = Dia06.desc11;
        gif = Dia06.gif11;
        video = Dia06.video11;
        ejercicioNext = Dia06.ejercicio12;




        TextView tiulo = rootView.findViewById(R.id.titulo);
        tiulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final copies, so the info button's anonymous listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;



        ImageView ima = rootView.findViewById(R.id.ejer11);
        ima.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ima.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail activity is started with the four extras below; the countdown is
                // paused first and stays paused until Continue.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia06.timeSerie);


        // Continuar
        ImageView next = rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever timer was running has cancelled itself on a tick that saw isPaused or
                // isCanceled; a new timer resumes from timeRemaining once both flags are cleared.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) { // cuenta atrás desde el valor actual de timeRemaining
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Milliseconds divided by duration * 10 goes from 100 to 0: with duration
                        // 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir milisegundos en segundos y calcular el progreso
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken resume cue is queued after the new timer starts, and only when the
                // "voz" preference is true or was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String hola = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(hola);
                }

            }
        });

        // pause Exercise
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String hola = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(hola);
                }
                // No timer is stopped directly here; the running one cancels itself on its next
                // tick and leaves timeRemaining at its last value.
                isPaused = true;
            }
        });



        // izq
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops this screen's timer through the flags before loading P11, and announces
                // the pause text followed by exercise 11's own name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(pau + ejer);
                }
                loadFragment(new P11());
            }
        });

        // der
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String ejernext = ejercicioNext;
                    ttsManager.initQueue(pau + ejernext);
                }
                loadFragment(new P12());
            }
        });



        // Cuenta atrás
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains in the opposite direction as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // initialize the TTSManager
        ttsManager = new TTSManager();
        // Must run before the countdown below, because onCountdownFinish queues speech on this
        // manager.
        ttsManager.init(getContext());


        // Cuenta atrás
        long totalMillis = duration * 1000; // tiempo total en milisegundos

        // With duration 20, totalMillis is 20000 (an int product widened to long). Every 100 ms
        // tick writes whole seconds left, the bar value and timeRemaining.
        new CountDownTimer(totalMillis, 100) { // cada 100 ms

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));

                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }




    // start / stop gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown is restarted solely by the Continue button.
        gifImageView.startAnimation();
    }

    // start / stop gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {

        super.onPause();

        gifImageView.stopAnimation();

        // Any trip to the background pauses the timer, which then waits for Continue.
        isPaused = true;
    }




    /**
     * Shared end step for both timers: it zeroes the bar, whistles if "pito" is on, speaks the
     * next exercise if "voz" is on, then loads P12, like the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau = getResources().getString(R.string.pausa);
            String ejernext = ejercicioNext;
            ttsManager.initQueue(pau + ejernext);
        }

        loadFragment(new P12());

    }



    /**
     * Replaces the content_main container's fragment without a back-stack entry; it needs an
     * attached fragment, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() only schedules the swap, so code running after this call still finds this
        // fragment in place.
        fragmentTransaction.commit(); // save the changes
    }


}

/*
 * Runs one timed exercise step: it reads exercise six's name, description, animation and video,
 * plus exercise seven's name, from static fields of PainEnt06, shows them, and counts down
 * PainEnt06.timeSerie seconds. Every tick reads the isPaused and isCanceled flags, which the
 * buttons and onPause set, and the timer cancels itself when either one is set. Continuar clears
 * both flags and builds a new timer from timeRemaining. The left arrow goes back to P6, while the
 * right arrow and the countdown's end go on to P7, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per step from PainEnt06.timeSerie; it sets the first timer's length and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Setting this does not stop the timer at once; the next tick sees it and cancels.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The last unpaused tick's milliseconds, which continuar uses as the new timer length; it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = PainEnt06.ejercicio06;
        desc = PainEnt06.desc06;
        gif = PainEnt06. gif06;
        video = PainEnt06.video06;
        // Exercise seven's name is spoken by the right arrow and by the finish path.
        ejercicioNext = PainEnt06.ejercicio07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener and sent as DetailActCls extras.
        String title2 = ejercicio;
        String descripcion = desc;
        String sgif = gif;
        String svideo = video;

        ImageView lIm = view.findViewById(R.id.ejer6);

        lIm.setImageResource(R.drawable.ic_tool_8);
        // Highlights slot ejer6 with the ic_tool_8 icon and a 100 px height on its layout params,
        // before the first layout pass.
        lIm.getLayoutParams().height = 100;


        LinearLayout show = view.findViewById(R.id.info);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the step: the gif halts and the running timer cancels on
                // its next tick, so the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",title2);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif",sgif);
                intent.putExtra("video",svideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException on a non-integer timeSerie; a value of 0 makes the
        // progress divisor duration * 10 zero, which throws ArithmeticException on the first tick.
        duration = Integer.parseInt(PainEnt06.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the step left: with duration 40, 10000 ms left gives
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This branch is how every pause, info tap and arrow press stops the
                            // countdown; timeRemaining keeps the last unpaused value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reproducir la voz indicando que el ejercicio ha sido iniciado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Only the flag changes here; continuar later resumes from timeRemaining.
                isPaused = true;
            }
        });

        ImageView leftButton= view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Speaks pausa followed by the current exercise's name, then returns to P6.
                    ttsManager.initQueue(message+ejer);
                }

                loadFragment(new P6());
            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    // Speaks pausa followed by exercise seven's name and loads P7, as
                    // onCountdownFinish does.
                    ttsManager.initQueue(message+ejerNext);
                }

                loadFragment(new P7());
            }
        });
        // The bar, textView and ttsManager must be set before timer.start(), since the ticks and
        // onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the shrinking fill run from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the first countdown, e.g. duration 20 gives 20000 ms; 100 is the tick interval
        // argument, as in continuar.
        long millisInFuture = (duration) * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();






        return view;
    }



    @Override
    public void onStart() {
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continuar is pressed; onStart restarts
        // only the gif.
        isPaused = true;
    }



    /**
     * Clears the bar, whistles if "pito" is on (default true), speaks the next name if "voz" is
     * on, and loads P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Reproducir sonido de pito

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String message = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(message+ejerNext);
        }



        loadFragment(new P7());



    }

    /**
     * Replaces what sits in R.id.content_main of the host activity; getActivity() is null when the
     * fragment is detached, so this call needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        // INJECTAMOS EL FRAGMENT EN EL ACTIVYT
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

/*
 * Shows the rest screen that comes before exercise 08 of this day. The screen holds that
 * exercise's title and gif, a countdown of Dia01.timePause seconds, and controls to pause, resume,
 * open details, or jump to M7 or M8. onCreateView reads the exercise data from static Dia01
 * fields, wires each button and starts the automatic countdown immediately. The shared isPaused,
 * isCanceled and timeRemaining fields tie the listeners and timers together: a timer cancels
 * itself on any tick that finds a flag set, and continuing starts a new timer from the recorded
 * time left. A finished countdown replaces this fragment with M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Written by pause, info, navigation and onPause, and read by every timer tick. Because the
     * check happens on a tick, a timer stops within one tick interval rather than instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that was not cancelled. The continue button
     * restarts from here, so stopping with 8400 ms left later resumes an 8400 ms timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name of the exercise before this rest, which is spoken when going back
     * to M7. The rest of the fields describe exercise 08.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio07;
        ejercicioName = Dia01.ejercicio08;
        ejercicioDesc = Dia01.desc08;
        ejercicioGif = Dia01.gif08;
        ejercicioVideo = Dia01.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the eighth icon in the shared pause layout to show the position in the day;
        // the height is in pixels.
        ImageView ejerciciosIcon = view.findViewById(R.id.ejer8);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerciciosIcon.getLayoutParams().height = 100;

        // Values captured once at view creation for the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen halts the gif and the countdown. onPause sets isPaused again,
                // so after returning the rest stays frozen until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView subTitleTv = view.findViewById(R.id.textPausa);
        subTitleTv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. parseInt throws NumberFormatException if timePause is not
        // a decimal integer.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the shrinking progress empties the bar from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000; for example, a rest of 20 seconds gives 20000 ms.
        final long autoStartDelay = duration * 1000;

        ImageView sleep = view.findViewById(R.id.pausa);
        sleep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default and off only when the voz preference is false.
                if(sharedPref.getBoolean("voz" , true)) {
                    String taps = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(taps);
                }
            }

        });

        ImageView ejercicioAnteriorBtn = view.findViewById(R.id.left);
        ejercicioAnteriorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the flags makes the old timer's next tick cancel it, so it cannot reach
                // onFinish and replace the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz" , true)) {
                    String nextEx = ejercicio0Name;
                    ttsManager.initQueue(nextEx);
                }
                loadFragment(new M7());
            }

        });

        ImageView ejercicioSiguienteBtn = view.findViewById(R.id.right);
        ejercicioSiguienteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz" , true)) {
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }
                loadFragment(new M8());
            }

        });

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz" , true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // The gif restarts and both flags are cleared before the timer below starts;
                // otherwise its first tick would cancel it.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining. Its onFinish goes to M8 without the whistle or the
                // spoken name that the first countdown's onFinish gives.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Share of the rest still left as a percentage: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M8());

                    }


                }.start();
            }

        });

        // Main countdown, begun immediately, covering the full rest unless a flag stops it.
        new CountDownTimer(autoStartDelay, 100){

            @Override
            public void onTick(long millisUntilFinished){
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish(){

                // The whistle sounds unless the pito preference is false, then the upcoming
                // exercise is announced before switching.
                if(sharedPref.getBoolean("pito" , true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz" , true)) {
                    String nextEx = ejercicioName;
                    ttsManager.initQueue(nextEx);
                }

                // Resets the bar to zero, since the last tick may have left a small value.
                progressBar.setProgress(0);

                loadFragment(new M8());

            }

        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // start the gif animation when gui is running
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // stop the gif animation when gui is off
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // stop the gif animation when gui is off
        gifImageView.stopAnimation();

        // Backgrounding halts the countdown. onStart only restarts the gif, so timing resumes only
        // through the continue button.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment and commits. It
     * relies on getActivity(), so the fragment must still be attached when a button or timer
     * callback calls it.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }


}

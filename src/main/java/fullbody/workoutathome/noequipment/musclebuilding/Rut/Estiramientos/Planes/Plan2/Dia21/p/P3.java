/*
 * Shows the rest pause before the third exercise of Dia21. It counts down Dia21.timePause seconds
 * and then replaces itself with M3; the left button opens M2 and the right one opens M3. Timer
 * callbacks and button listeners coordinate only through the isPaused, isCanceled and
 * timeRemaining fields. A tick that finds a flag set cancels its own timer, and continuar builds a
 * new timer from the saved remainder. Navigation always passes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds taken from Dia21.timePause; it also serves as the divisor base for
     * the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any stop request, whether pause, info, navigation or onPause, sets this; the active timer
     * cancels itself on the next tick it sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when this screen is being left through back or forward; cleared again by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each unpaused tick, used as the length of the timer that
     * continuar creates; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds exercise 2's name, which back speaks; the rest describe exercise 3.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio02;

        ejercicioName = Dia21.ejercicio03;
        ejercicioDesc = Dia21.desc03;
        ejercicioGif = Dia21.gif03;
        ejercicioVideo = Dia21.video03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third marker of the exercise strip with a red tint and a height of 100
        // pixels.
        ImageView ejarc = view.findViewById(R.id.ejer3);
        ejarc.setImageResource(R.drawable.ic_ejercicios);
        ejarc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejarc.getLayoutParams().height = 100;

        // Local copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout pos2 = view.findViewById(R.id.info);
        pos2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Sends the exercise details under the keys titulo, desc, gif and video; the
                // countdown remains stopped afterward until continuar is tapped.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer string; "15" yields 15.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened; a duration of 15 gives 15000 ms.
        final long alarmTime = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set here, so the remaining time is kept for continuar.
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)){
                    String ttsPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsPausa);
                }

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown and announces exercise 2's name before opening M2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicio0Name;
                    ttsManager.initQueue(nameExercise);
                }
                loadFragment(new M2());
            }
        });
        ImageView nexto = view.findViewById(R.id.right);
        nexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining rest and announces exercise 3 right away.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicioName;
                    ttsManager.initQueue(nameExercise);
                }
                loadFragment(new M3());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsContinuar);
                }

                // Resuming clears both flags and starts a new timer rather than restarting the
                // cancelled one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeInMilliseconds = timeRemaining;
                new CountDownTimer(timeInMilliseconds, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {

                        if(!isPaused&&!isCanceled){
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Remaining share of the rest in percent: with duration 15 and 6000 ms
                            // left, 6000 / 150 = 40.
                            int progreso = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        }else {
                            this.cancel();
                        }


                    }

                    @Override
                    public void onFinish()
                    {


                        // A resumed timer reaches M3 without the whistle or the spoken name that
                        // the first timer's onFinish gives.
                        loadFragment(new M3());
                    }
                }.start();


            }
        });


        // The first countdown, begun as soon as the view is built.
        new CountDownTimer(alarmTime, 100)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if(!isPaused&&!isCanceled){
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progreso = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }



            }

            @Override
            public void onFinish()
            {
                // The whistle and the announcement follow the "pito" and "voz" settings, each true
                // when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicioName;
                    ttsManager.initQueue(nameExercise);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continuar.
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
        // A backgrounded screen stops its countdown on the next tick, and continuar is needed to
        // resume it.
        isPaused = true;



    }

    /**
     * Puts the given fragment in content_main; it requires an attached activity, and the commit
     * takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

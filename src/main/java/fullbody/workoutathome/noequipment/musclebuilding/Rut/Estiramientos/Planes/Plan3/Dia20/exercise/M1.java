package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P2;

/**
 * First work step of the day. When its timer ends, or the user skips, it replaces itself with rest
 * fragment P2 and speaks the name of exercise 02.
 */
public class M1 extends Fragment {


    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown when it was last paused. Resuming restarts a new timer
     * from this value.
     */
    private long timeRemaining = 0;

    private TextView textView;
    private int duration;

    private SharedPreferences sharedPref;

    String ejercicioNext;


    public M1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Each step fragment hard-wires its own slot in Dia20. For the next fragment, shift both
        // the current index and the next index by one.
        ejercicio  = Dia20.ejercicio01;
        desc = Dia20.desc01;
        gif  = Dia20.gif01;
        video = Dia20.video01;

        ejercicioNext = Dia20.ejercicio02;

        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);


        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descc = desc;
        String gi = gif;
        String vi = video;



        ImageView imagen2 = view.findViewById(R.id.ejer1);
        imagen2.setImageResource(R.drawable.ic_tool_8);
        imagen2.getLayoutParams().height = 100;
        imagen2.getLayoutParams().height = 100;


        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descc);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });




        // Establece la duración de la cuenta regresiva en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds as text. A non-numeric value throws NumberFormatException
        // when the view is created.
        duration = Integer.parseInt(Dia20.timeSerie);




        /////////////////// CONTINUAR ///////////////////////
        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PEONER EL GIF
                gifImageView.startAnimation();


                // Actuaiza la variable de pausa
                isPaused=false;
                isCanceled = false;


                long remaining = timeRemaining;
                // The old timer cancels itself on its next tick once paused, so a fresh timer is
                // started from timeRemaining.
                new CountDownTimer(remaining, 100) {


                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled ) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a value out of 100, assuming the bar max is 100. For example,
                            // with duration 30: 15000 ms / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;


                        }else{
                            // Stopping here means a resumed timer never runs alongside a paused
                            // one.
                            cancel();

                        }

                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {

                    String tting = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but clicks can only come after
                    // the view is returned, so it is non-null here.
                    ttsManager.initQueue(tting);
                }
            }
        });




        /////////////////// PAUSA ///////////////////////
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PARAR EL GIF
                gifImageView.stopAnimation();



                if (sharedPref.getBoolean("voz", true)) {

                    String tting = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tting);
                }


                // Actuaiza la variable de pausa
                isPaused=true;


            }
        });


        ImageView btn_leftMode = view.findViewById(R.id.left);
        btn_leftMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PARAR EL GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String tting = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tting);
                }


                // Actuaiza la variable de pausa
                isPaused=true;

            }
        });


        ImageView btn_rightMode = view.findViewById(R.id.right);
        btn_rightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled stops the running timer on its next tick, so onCountdownFinish does
                // not also fire and load P2 a second time.
                isCanceled = true;




                if (sharedPref.getBoolean("voz", true)) {

                    String tting = getResources().getString(R.string.pausa);
                    String nextEr = ejercicioNext;
                    ttsManager.initQueue(tting+nextEr);
                }


                loadFragment(new P2());


            }
        });




        // ELEMENTOS
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180° makes it drain in the other direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


       //////////////////////////////////////////////////////


        // START TEXTO TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());





        //////////////////////////////////////



        long initialMillis = duration * 1000;
        // The first timer starts as soon as the view is built, with no play press needed.
        new CountDownTimer(initialMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {



                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);


                        timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {

                onCountdownFinish();
            }
        }.start();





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
        // Leaving the screen pauses the timer. Its next tick cancels it, and only "continuar"
        // resumes it.
        isPaused = true;

    }


    /**
     * Called from the timer's onFinish: clears the bar, plays the optional whistle and
     * announcement, then moves on to P2.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Silbido con pito
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}


        // TTS
        if (sharedPref.getBoolean("voz", true)) {

            String tting = getResources().getString(R.string.pausa);
            String nextEr = ejercicioNext;
            ttsManager.initQueue(tting+nextEr);
        }




        loadFragment(new P2());
    }



    public void loadFragment(Fragment fragment){
        // getActivity() is null if the fragment is detached when a timer finishes. The call would
        // then throw.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}

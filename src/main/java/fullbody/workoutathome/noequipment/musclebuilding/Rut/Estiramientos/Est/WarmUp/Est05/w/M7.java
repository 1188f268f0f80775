package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P8;

/**
 * Shows one timed exercise of the Est05 warm-up, counts it down, then replaces itself with P8. The
 * previous arrow goes to P7 and the next arrow goes to P8.
 */
public class M7 extends Fragment {

    //datos del ejercicio
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    //progressBar
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The exercise length in whole seconds, parsed from WaEnt05.timeSerie. It scales both the
     * countdown and the progress percentage.
     */
    private int duration;

    //gif
    private GifImageView gifImageView;

    //isPaused
    private boolean isPaused = false; // initialize isPaused to false

    //isCanceled
    private boolean isCanceled = false; // initialize isCanceled to false

    //timeRemaining
    private long timeRemaining = 0; // initialize timeRemaining to 0

    //voz
    private SharedPreferences sharedPref;


    //voz
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //extraer datos//
        ejercicio = WaEnt05.ejercicio07;
        desc = WaEnt05.desc07;
        gif = WaEnt05.gif07;
        video = WaEnt05.video07;
        ejercicioNext = WaEnt05.ejercicio08;




        //titulo texto//
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        //GIF image loading//
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //ejer//
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Cambia el alto de la imagen (en píxeles)
        int nuevoAlto = 100;
        // The height is set in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        ejerImage.getLayoutParams().height = nuevoAlto;
        //ejer//


        //onClick info//
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Pausing makes the running timer cancel itself on its next tick. The time left
                // stays in timeRemaining, so continuar can resume from there.
                isPaused = true; // set isPaused to true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Agregar ejercicio al Intent
                intent.putExtra("desc", des); // Agregar desc al Intent
                intent.putExtra("gif", g); // Agregar gif al Intent
                intent.putExtra("video", v); // Agregar v al Intent
                startActivity(intent);
            }
        });

        //voz//
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //progressBar Timer - start//
        duration = Integer.parseInt(WaEnt05.timeSerie);

        //continuar//
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // set isPaused to false
                isCanceled = false;// set isCanceled to false
                // A new timer starts from the last value recorded on a tick. Since ticks come
                // every 100 ms, up to about 100 ms of progress can be repeated after a resume.
                long remaining = timeRemaining; // get the remaining time from the previous CountdownTimer
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only on a tick, so a pause or cancel takes effect
                        // up to 100 ms later.
                        if (isPaused || isCanceled) { // check if isPaused or isCanceled is true
                            cancel(); // cancel the CountdownTimer
                            return;
                        }
                        // update the UI with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This gives a 0–100 percentage. For example, with duration 40, 30000 ms
                        // left gives 30000 / 400 = 75.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // update the remaining time variable
                    }

                    public void onFinish() {
                        onCountdownFinish(); // call method onCountdownFinish
                    }
                };
                timer.start();



                //voz//
                if (sharedPref.getBoolean("voz", true)) {
                    String textAnouncment = getResources().getString(R.string.sn_weiter);
                    // This runs after onCreateView has finished, so ttsManager is already
                    // initialised.
                    ttsManager.initQueue(textAnouncment);
                }
            }
        });



        //pausa//
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();




                //voz//
                if (sharedPref.getBoolean("voz", true)) {
                    String textAnouncment = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textAnouncment);
                }




                // Only the flag is set. The timer stops itself on its next tick instead of being
                // cancelled here.
                isPaused = true; // set isPaused to true

            }
        });



        //previous: stop timer
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // set isPaused to true
                // Both flags are set so the running timer stops on its next tick before this
                // fragment is replaced.
                isCanceled =true;// set isCanceled to true




                //voz//
                if (sharedPref.getBoolean("voz", true)) {
                    String textAnouncment1 = getResources().getString(R.string.pausa);
                    String textAnouncment2 = ejercicio;
                    String textAnouncment3 = textAnouncment1 + textAnouncment2;
                    ttsManager.initQueue(textAnouncment3);
                }

                // This navigates to P7, which is imported from the sibling p package.
                Fragment fragment = new P7(); // create a new instance of the Fragment
                loadFragment(fragment); // load the Fragment into the activity
            }
        });



        //next: stop timer
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // set isPaused to true
                isCanceled =true;// set isCanceled to true




                //voz//
                if (sharedPref.getBoolean("voz", true)) {
                    String textAnouncment1 = getResources().getString(R.string.pausa);
                    String textAnouncment2 = ejercicioNext;
                    String textAnouncment3 = textAnouncment1 + textAnouncment2;
                    ttsManager.initQueue(textAnouncment3);
                }

                Fragment fragment = new P8(); // create a new instance of the Fragment
                loadFragment(fragment); // load the Fragment into the activity
            }
        });



        //iniciar ProgressBar Timer
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so it drains toward the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //voz//
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Start the countdown timer
        long millisInFuture = duration * 1000;

        long countDownInterval = 100;
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check if isPaused or isCanceled is true
                    cancel(); // cancel the CountdownTimer
                    return;
                }
                // update the UI with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // This is the same percentage formula as the resume timer, and the two must stay
                // in step.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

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
        // Leaving the screen pauses the countdown. The timer cancels itself on its next tick and
        // keeps timeRemaining for a later resume.
        isPaused = true; // set isPaused to true
    }

    // method to handle when countdown finishes
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        //voz//
        if (sharedPref.getBoolean("voz", true)) {
            // The announcement is the R.string.pausa text joined directly to the next exercise
            // name, with no separator added here.
            String textAnouncment1 = getResources().getString(R.string.pausa);
            String textAnouncment2 = ejercicioNext;
            String textAnouncment3 = textAnouncment1 + textAnouncment2;
            ttsManager.initQueue(textAnouncment3);
        }


        // start next fragment
        Fragment fragment = new P8(); // create a new instance of the Fragment
        loadFragment(fragment); // load the Fragment into the activity
    }


    // method to load the Fragment into the activity
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}

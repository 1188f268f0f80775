/*
 * Runs the rest countdown shown before exercise 15 of this plan day, reading its name,
 * description, GIF and video from static fields on Dia17. A 100 ms CountDownTimer updates the
 * seconds label and progress bar and, when it ends, can whistle and speak the exercise name before
 * swapping M15 into content_main. Buttons and lifecycle callbacks share the isPaused and
 * isCanceled flags: setting either makes the running timer cancel itself on its next tick.
 * Continue then starts a new timer from timeRemaining, and Left or Right jump to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M15;

public class P15 extends Fragment {
    /**
     * Name of the previous exercise (Dia17.ejercicio14), spoken only when Left is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in whole seconds; it sets the starting milliseconds and is the divisor for the
     * progress value.
     */
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Timers do not stop at once; each checks these flags on every 100 ms tick and calls cancel()
     * if either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live timer; Continue restarts counting from here rather
     * than from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get data
        ejercicio0Name = Dia17.ejercicio14;

        ejercicioName = Dia17.ejercicio15;
        ejercicioDesc = Dia17.desc15;
        ejercicioGif = Dia17.gif15;
        ejercicioVideo = Dia17.video15;

        //cabecera
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //render gif image
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is only loaded here; its animation is started and stopped by onStart, onStop and
        // the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icon
        ImageView icon_ejer = rootView.findViewById(R.id.ejer15);
        icon_ejer.setImageResource(R.drawable.ic_ejercicios);
        icon_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon_ejer.getLayoutParams();
        // The height is in pixels and is written into the view's existing LayoutParams.
        params.height = 100;


        // These are copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so on return the timer stays
                // stopped until Continue is pressed.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        //guide
        TextView textPausa = rootView.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);



        //preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //time
        duration = Integer.parseInt(Dia17.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        //iniciar voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, a timePause of "20" gives 20000 ms.
        final long milisec = duration * 1000;


        ImageView btnpausa = rootView.findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" counts as on when the preference was never set, as it does for every
                // spoken cue here.
                if(sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });


        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer cancels before this fragment is replaced by M14.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textP0 = ejercicio0Name;
                    ttsManager.initQueue(textP0);
                }
                loadFragment(new M14());
            }
        });


        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right skips the rest of the pause and goes straight to M15, announcing the
                // coming exercise.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textP = ejercicioName;
                    ttsManager.initQueue(textP);
                }
                loadFragment(new M15());
            }
        });


        ImageView btncontinue = rootView.findViewById(R.id.continuar);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String textRRW = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textRRW);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 8300 ms left makes this timer count down from 8300.
                long Milisec = timeRemaining;
                new CountDownTimer(Milisec, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled){
                            cancel();
                        }else{
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the share of time left out of 100. With duration 20,
                            // 5000 ms left gives 5000 / 200 = 25, and the full 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this one plays no whistle and no voice
                    // before moving to M15.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });




        //cd
        new CountDownTimer(milisec,100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled){
                    cancel();
                }else{
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // "pito" also defaults to on, so the whistle plays unless it was turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String textP = ejercicioName;
                    ttsManager.initQueue(textP);
                }

                // The last tick can leave a small positive value, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();


        return rootView;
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
        // Setting isPaused here halts the countdown when the fragment leaves the foreground.
        // onStart only restarts the GIF, so the timer waits for Continue.
        isPaused = true;

    }


    /**
     * Replaces whatever occupies content_main with the given fragment, which removes this one.
     * commit() schedules the change instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

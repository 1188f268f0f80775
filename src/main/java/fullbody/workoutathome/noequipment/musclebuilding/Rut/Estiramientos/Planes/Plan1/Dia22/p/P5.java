/*
 * Counts down a pause for the fifth exercise of Dia22 and shows its name and animated gif, with a
 * link to its full detail screen. A CountDownTimer started in onCreateView ticks every 100 ms and
 * updates the number and the progress bar. The pause button, the info row, the arrows and onPause
 * never stop the timer directly. They set isPaused or isCanceled, and the timer cancels itself on
 * its next tick after checking them. The continue button then starts a new timer from the saved
 * timeRemaining, so a pause can resume any number of times.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.Exercise5Fragment;

/**
 * Rest screen shown before the fifth exercise of this day: a countdown of Dia22.timePause seconds,
 * after which it moves on to Exercise5Fragment. The left and right arrows jump to M4 or
 * Exercise5Fragment at once.
 */
public class P5 extends Fragment {

    /**
     * Pause length in seconds, read from Dia22.timePause. It also serves as the divisor scale for
     * the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * These flags are shared by every countdown this fragment starts. A tick that finds either of
     * them set cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on every tick that is not stopped. It starts at 0, before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * The name of the exercise before this one, spoken when the left arrow leads back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;




    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia22.ejercicio04;
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;


        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer5 indicator dark red with the exercise icon. The height of 100 is set in
        // pixels through the layout params.
        final ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;



        // The anonymous listener needs final references, so the fields are copied here. They
        // become the extras for DetailActCls.
        final String titu = ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown, so the pause does not run
                // out unseen. When the user comes back it stays paused until continue is pressed.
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


        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timePause does not hold an integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int arithmetic before widening to long. For example, 20 seconds gives 20000
        // ms.
        long millisInFuture = duration * 1000;



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer notices it on its next tick and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(v);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the current timer cancels itself on its next tick and never
                // reaches onFinish. Without them, it could later load Exercise5Fragment over M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String v = ejercicio0Name;
                    ttsManager.initQueue(v);
                }
                loadFragment(new M4());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the exercise and speaks its name. The flags keep the old
                // countdown from also finishing.
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String v = ejercicioName;
                    ttsManager.initQueue(v);
                }
                loadFragment(new Exercise5Fragment());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(v);
                }

                // The resumed timer runs for timeRemaining milliseconds. It checks the same flags,
                // so pausing again works as before.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused  && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 ms left gives 20000 / 200 = 100 and 5000 ms
                            // gives 25. The bar falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // When a resumed countdown runs out, it goes straight to the exercise
                        // without the whistle or the spoken name.
                        loadFragment(new Exercise5Fragment());
                    }
                }.start();
            }
        });





        // The first countdown begins as soon as onCreateView runs, for the full millisInFuture.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {

                // The "pito" preference gates the whistle, and "voz" gates the spoken name. Both
                // default to true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String v = ejercicioName;
                    ttsManager.initQueue(v);
                }

                // Clears the bar before the exercise fragment replaces this one.
                progressBar.setProgress(0);

                loadFragment(new Exercise5Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Resumes the gif only. The countdown stays as the flags left it.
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
        // Any pause of the fragment, such as leaving the app or being replaced, freezes the
        // countdown through this flag.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main for the given one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

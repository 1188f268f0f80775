package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M5;

/**
 * Rest screen shown between two exercises: counts down WaEnt10.timePause seconds, then replaces
 * itself with M5 in R.id.content_main. Back goes to M4, forward skips to M5.
 */
public class P5 extends Fragment {

    //TIMER
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    //GIF
    private GifImageView gifImageView;

    //INFO ACIVITY
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    // TTS
    private TTSManager ttsManager = null;

    /**
     * Read by every timer tick; any true value makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each active tick and read when continue restarts the
     * countdown.
     */
    private long timeRemaining = 0;

    //SETTINGS
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is spoken when going back to M4.
        ejercicio0Name = WaEnt10.ejercicio04;
        ejercicioName = WaEnt10.ejercicio05;
        ejercicioDesc = WaEnt10.desc05;
        ejercicioGif = WaEnt10.gif05;
        ejercicioVideo = WaEnt10.video05;

        // SET TEXTVIEW
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);


        //SETUP IMAGE
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, and it marks this step's slot in the layout.
        ejer5.getLayoutParams().height = 100;

        //INFO ACTIVITY
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the gif animation before opening the detail activity.
                gifImageView.stopAnimation();

                // 0- Pause the actual fragment
                isPaused = true;

                //1- Open Activity with info EXERCISE
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //SET TEXTVIEW PAUSE
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // READ PAUSE SECONDS.
        duration = Integer.parseInt(WaEnt10.timePause);

        //Setup the ProgressBar to starts from the 0
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that the value, which falls as the time drains, is drawn from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening, so very large pause values overflow before the long is
        // formed.
        long time = duration * 1000;

        // BUTTON PAUSE
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 1- STOP GIF NAIMATION
                gifImageView.stopAnimation();

                // 2- STOP THE FRAGMENT
                isPaused = true;

                // 3- SPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // BUTTON BACK
        ImageView imageViewBack = view.findViewById(R.id.left);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0- STOP THE FRAGMENT
                isPaused = true;
                // isCanceled is set together with isPaused so the running timer cancels on its
                // next tick and does not load M5 after this navigation.
                isCanceled = true;
                // 1- SPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // 2- Load the last fragment
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        });

        // BUTTON FORWARD
        ImageView imageViewForward = view.findViewById(R.id.right);
        imageViewForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0- STOP THE FRAGMENT
                isPaused = true;
                isCanceled = true;
                // 1- SPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // 2- Load the NEXT fragment
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });

        //BUTTON FOR CONTINUE STRETCHING
        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // 1- START GIF
                gifImageView.startAnimation();

                // 2- UNPAUSED THE FRAGMENT

                isPaused = false;
                isCanceled = false;

                // 3- RESUME THE COUNTDOWN TIMER
                long timeRemainingCopy = timeRemaining;
                // Starts from the last remaining time saved by a tick, not from the full duration.
                // If continue is pressed before any tick has run, timeRemaining is 0.
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A resumed timer stops itself on its first tick after any pause or
                        // navigation, so pause and continue can repeat with one live timer at a
                        // time.
                        if(!isPaused && !isCanceled) {
                            // 2- SET THE VALUE TO THE TEXTVIEW
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // 3- CHANGE THE VALUE OF THE PROGRESSBAR
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // THE TIME HAS FINISHED
                    public void onFinish() {
                        // Invoke the NEXT FRAGMENT
                        Fragment newFragment = new M5();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // Create a new CountDownTimer for TOTAL TIME
        new CountDownTimer(time, 100) {
            // the time is in milliseconds so 1 seconds is 1000 milliseconds
            public void onTick(long millisUntilFinished) {

                // Pausing cancels this timer instead of suspending it; the continue button starts
                // a fresh timer from timeRemaining.
                if(!isPaused && !isCanceled) {
                    // 2- SET THE VALUE TO THE TEXTVIEW
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // 3- CHANGE THE VALUE OF THE PROGRESSBAR
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so continue can resume from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // THE TIME HAS FINISHED
            public void onFinish() {
                // 1- PLAY THE WHISTLE
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // 2- SPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // 3- RESET THE PROGRESSBAR TO 0
                progressBar.setProgress(0);

                // 4- Invoke the NEXT FRAGMENT
                Fragment newFragment = new M5();
                loadFragment(newFragment);

            }
        }.start();

        return view;
    }

    public void onStart () {
        super.onStart();
        //Start the gif animation.
        gifImageView.startAnimation();
    }
    public void onStop () {
        super.onStop();
        //Stop the gif animation.
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        // Stop the animation and pause the Fragment (loop)
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so returning requires the continue button.
        isPaused = true;
    }

    //LOAD FRAGMENT INTO THE MAIN CONTENT
    public void loadFragment(Fragment fragment) {
        // Uses replace, not add, and does not add to the back stack, so the system back does not
        // return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

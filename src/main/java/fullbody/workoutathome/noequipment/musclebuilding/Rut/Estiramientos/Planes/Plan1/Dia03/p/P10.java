/*
 * Runs the rest countdown shown before the tenth exercise of Dia03, then hands over to the M10
 * fragment. onCreateView reads the exercise texts and media from static fields of Dia03 and fills
 * the layout. It also wires the buttons and starts a CountDownTimerPausable of Dia03.timePause
 * seconds with a 100 ms tick. The timer and the click listeners share the isPaused, isCanceled and
 * timeRemaining fields: a pause sets a flag, the next tick cancels the timer, and the continue
 * button starts a fresh timer from the stored remaining time. The arrows leave early for M9 or
 * M10, and a finished countdown whistles, speaks the exercise name and loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises.M9;

public class P10 extends Fragment  {

    /**
     * Default shared preferences; the "voz" key (default true) gates every spoken cue and "pito"
     * (default true) gates the closing whistle.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds parsed from Dia03.timePause; it also scales the progress percentage
     * in onTick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are read by every timer tick; either one being true makes the running timer
     * cancel itself on its next tick rather than at the moment the flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts
     * counting from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIOS
        ejercicio0Name = Dia03.ejercicio09;
        ejercicioName = Dia03.ejercicio10;
        ejercicioDesc = Dia03.desc10;
        ejercicioGif = Dia03.gif10;
        ejercicioVideo = Dia03.video10;

        // Final copies so the anonymous info listener can capture them for the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //EJERCICIO
        TextView ejerText = view.findViewById(R.id.titulo);
        ejerText.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // IMAGE
        ImageView image = view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so this is 100 px rather than a density-scaled
        // size.
        image.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown; DetailActCls receives
        // title, description, gif and video under the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                Bundle extras = new Bundle();
                extras.putString("titulo",titu);
                extras.putString("desc",des);
                extras.putString("gif",g);
                extras.putString("video",v);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so the view is never returned in that case.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened to long; for example timePause "20" gives 20000 ms.
        long millisInFuture = duration * 1000;


        ImageView btnCancelar = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF, sets the flag and speaks the pause cue; the timer notices
        // the flag and cancels itself on its next tick.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so this fragment's timer stops on its next tick, announces the previous
        // exercise and goes back to M9.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest and goes straight to M10, speaking the upcoming exercise's name
        // first.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from timeRemaining, since no
        // handle to the earlier timer is kept.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;

                // Shadows the member CountDownTimerPausable inside this listener; its ticks behave
                // the same, but its onFinish only loads M10, with no whistle, speech or progress
                // reset.
                class CountDownTimerPausable extends CountDownTimer {
                    public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
                        super(millisInFuture, countDownInterval);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Percent left: millis / (duration*10) equals millis*100 /
                                // (duration*1000); with duration 20 and 15000 ms left, 15000 / 200
                                // = 75. A duration of 0 makes this an integer division by zero,
                                // which throws ArithmeticException.
                                int progress = (int) (millisUntilFinished / (duration * 10));

                                progressBar.setProgress(progress);

                                timeRemaining = millisUntilFinished;
                            }
                        }
                        else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }
                CountDownTimerPausable temporizador = new CountDownTimerPausable(millisInFuture,100);
                temporizador.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full rest length
        // with a 100 ms tick.
        CountDownTimerPausable temporizador = new CountDownTimerPausable(millisInFuture, 100);
        temporizador.start();

        return view;
    }


    /**
     * The GIF animates only while the fragment is started; onStop and onPause stop it.
     */
    public void onStart(){
        super.onStart();

        //GIF START
        gifImageView.startAnimation();
    }

    public void onStop(){
        super.onStop();

        //GIF STOP
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        //GIF STOP
        gifImageView.stopAnimation();

        // Leaving the screen also pauses the countdown; nothing in the lifecycle resumes it, only
        // the continue button does.
        isPaused = true;
    }


    //TEMPORIZADOR
    class CountDownTimerPausable extends CountDownTimer {
        /**
         * Both arguments are in milliseconds: the total length to count down and the spacing
         * between ticks, passed unchanged to the helper CountDownTimer.
         */
        public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                {
                    // The digit shows whole seconds by integer division, so 2999 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            else{
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // Runs only when the countdown reaches its end without a cancel: whistle, spoken
            // exercise name, empty bar, then M10.
            if (sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz",true)) {
                String textToSpeak =ejercicioName;
                ttsManager.initQueue(textToSpeak);
            }

            progressBar.setProgress(0);

            loadFragment(new M10());
        }
    }


    /**
     * Replaces whatever fills content_main in the host activity with a plain commit; the
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

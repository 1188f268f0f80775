/*
 * Runs the rest countdown shown before the eleventh exercise of Dia03, then hands over to the M11
 * fragment. onCreateView reads the upcoming exercise's data and the previous exercise's name from
 * static fields of Dia03. It fills the layout, wires the buttons and starts a countdown of
 * Dia03.timePause seconds. The ticks and the buttons coordinate through isPaused, isCanceled and
 * timeRemaining: a pause flag makes the next tick cancel the timer, and continue builds a new
 * timer from the saved milliseconds. The arrows jump to M10 or M11, and a countdown that runs out
 * whistles, speaks the exercise name and opens M11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M11;

public class P11 extends Fragment  {

    /**
     * Default shared preferences; "voz" (default true) controls speech and "pito" (default true)
     * controls the whistle.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds from Dia03.timePause, reused as the scale for the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked on every tick; setting either flag makes the current timer cancel itself at its next
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last unpaused tick, used as the starting length when
     * continuing.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the name of exercise ten, spoken when returning to it; the rest belong to
     * exercise eleven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIOS
        ejercicio0Name = Dia03.ejercicio10;
        ejercicioName = Dia03.ejercicio11;
        ejercicioDesc = Dia03.desc11;
        ejercicioGif = Dia03.gif11;
        ejercicioVideo = Dia03.video11;

        // Final locals captured by the info listener below.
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
        ImageView image = view.findViewById(R.id.ejer11);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels, so this sets 100 px.
        image.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls, passing the exercise
        // data under titulo, desc, gif and video.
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

        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example timePause "30" gives 30000 ms; the product is computed as int before
        // widening.
        long millisInFuture = duration * 1000;


        ImageView btnCancelar = view.findViewById(R.id.pausa);
        // Only the flag, the GIF and the spoken pause cue change here; the timer cancels itself on
        // the next tick it receives.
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
        // Flags the countdown as canceled, speaks exercise ten's name and returns to M10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early and opens M11 after speaking its name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak =ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, because the earlier timer
        // is not referenced anywhere.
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

                // Local class that hides the member timer class here; its ticks match, but
                // onFinish only loads M11, without the whistle, speech or bar reset.
                class CountDownTimerPausable extends CountDownTimer {
                    public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
                        super(millisInFuture, countDownInterval);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Percent left, since millis / (duration*10) = millis*100 /
                                // (duration*1000); with duration 30 and 12000 ms left, 12000 / 300
                                // = 40. A duration of 0 throws ArithmeticException from the
                                // integer division.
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
                        loadFragment(new M11());
                    }
                }
                CountDownTimerPausable temporizador = new CountDownTimerPausable(millisInFuture,100);
                temporizador.start();
            }
        });

        // The first countdown runs for the full rest length with a 100 ms tick, starting before
        // onStart.
        CountDownTimerPausable temporizador = new CountDownTimerPausable(millisInFuture, 100);
        temporizador.start();

        return view;
    }


    /**
     * The GIF animates only between onStart and onStop or onPause.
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

        // Pausing the fragment also pauses the countdown; only the continue button restarts it.
        isPaused = true;
    }


    //TEMPORIZADOR
    class CountDownTimerPausable extends CountDownTimer {
        /**
         * Both values are milliseconds: the total length and the tick spacing, passed unchanged to
         * the helper CountDownTimer.
         */
        public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                {
                    // Whole seconds by integer division, so 4500 ms shows 4.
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
            // Reached only when the count runs out uncanceled: optional whistle, optional spoken
            // name, bar set to 0, then M11.
            if (sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz",true)) {
                String textToSpeak =ejercicioName;
                ttsManager.initQueue(textToSpeak);
            }

            progressBar.setProgress(0);

            loadFragment(new M11());
        }
    }


    /**
     * Swaps the host activity's content_main container to the given fragment; no back stack entry
     * is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

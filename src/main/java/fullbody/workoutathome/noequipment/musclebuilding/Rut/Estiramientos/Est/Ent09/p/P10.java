/*
 * Shows the rest countdown that comes before exercise 10 of the WEnt09 routine. It loads that
 * exercise's name and GIF from static fields of WEnt09 and counts WEnt09.timePause seconds down on
 * a text view and a progress bar. The timers and every click handler share isPaused, isCanceled
 * and timeRemaining: a handler sets the flags, and the running timer sees them on its next 100 ms
 * tick and calls cancel(). When the count ends, or on next, the fragment replaces itself with M10;
 * back replaces it with M9. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name,
            ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; used both for the starting milliseconds and as the divisor of
     * the progress value.
     */
    private int duration;
    /**
     * Set by the info, pause, back and next handlers and by onPause; a running timer checks it on
     * every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and next so the running timer stops before the fragment
     * is swapped; only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by a tick; continue starts a new timer from this value,
     * so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 09 is the one before this rest and exercise 10 the one after it.
        ejercicio0Name = WEnt09.ejercicio09;
        ejercicioName = WEnt09.ejercicio10;
        ejercicioDesc = WEnt09.desc10;
        ejercicioGif = WEnt09.gif10;
        ejercicioVideo = WEnt09.video10;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by WEnt09.gif10 into the view that onStart and onStop animate.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque shape with the dark red colour; its height is then
        // forced to 100 pixels.
        imageView.setColorFilter( ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;


        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infMasla = (LinearLayout) view.findViewById(R.id.info);
        infMasla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Pauses the count while the detail activity is open; the user has to press
                // continue to resume it.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(WEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager inicializaer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed as an int and widened to long, so 20 seconds gives 20000 ms.
        long milis = duration * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer only notices this flag on its next tick; the time left stays in
                // timeRemaining for continue.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


            }
        });


        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags make the running timer cancel on its next tick instead of updating
                // views of a fragment that is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TEXT TO SPEECH
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to the previous exercise's screen, after speaking that exercise's name.
                loadFragment(new M9());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TEXT TO SPEECH
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ends the rest early and opens exercise 10 directly.
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue the countdown from the remaining time
                long remainingTime = timeRemaining;
                // A fresh timer is needed because the earlier one cancelled itself; unlike the
                // first timer, its onFinish plays no whistle and speaks nothing before loading
                // M10.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 makes progress run from 100 at the start
                            // down to 0: with duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Start the pause countdown
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            // Called every 100 ms with the time left; the seconds shown are rounded down, so 15900
            // ms displays 15.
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

            public void onFinish() {
                // Whistle and spoken name both count as on when the preference has never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts whenever the fragment is shown again, but the countdown stays paused
        // until continue is pressed.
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
        // Leaving the screen pauses the countdown too, so on return it waits for continue.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fills content_main in the host activity; getActivity() is only
        // non-null while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}

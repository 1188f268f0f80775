/*
 * Counts down the rest period before the exercise held in WEnt03's "07" fields and then puts
 * fragment M7 into content_main in its place. onCreateView loads the title, animated GIF and
 * highlighted ejer7 icon, takes the pause length from WEnt03.timePause and starts a countdown that
 * drives the timer text and progress bar. The button handlers and both countdowns share isPaused,
 * isCanceled and timeRemaining: raising either flag stops the active countdown on its next tick,
 * and continue resumes from the stored remainder with a new countdown. Spoken cues follow the
 * "voz" preference and the finishing whistle follows "pito", each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Checked by every tick; a true value makes that countdown cancel itself, and only the
     * continue button resets it to false.
     */
    private boolean isPaused;
    /**
     * Raised with isPaused when left or right navigates away, so the old countdown cannot finish
     * and load M7 a second time.
     */
    private boolean isCanceled;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Holds the remaining milliseconds from the most recent active tick; continue passes it to the
     * new countdown, and before any tick it is still the 0 set in the constructor.
     */
    private long timeRemaining;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P7() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The "06" name is only spoken by the left button, which goes back to M6; the remaining
        // fields describe the upcoming "07" exercise.
        ejercicio0Name= WEnt03.ejercicio06;
        ejercicioName= WEnt03.ejercicio07;
        ejercicioDesc= WEnt03.desc07;
        ejercicioGif= WEnt03.gif07;
        ejercicioVideo= WEnt03.video07;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These copies feed the intent extras the info listener sends to DetailActCls.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details also halts the countdown; it resumes only through the continue
                // button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Muestro el titulo
        TextView textView0 = view.findViewById(R.id.textPausa);
        textView0.setText(R.string.preparate);


        // Cargar la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException if timePause is not an integer
        // string.
        duration = Integer.parseInt(WEnt03.timePause);;

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress value empties the bar in the opposite
        // direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 20 gives 20000 ms.
        long mil= duration *1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here directly; it notices isPaused on its next
                // tick, and timeRemaining keeps where it stopped.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops the countdown before this fragment is swapped for
                // M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M6());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh countdown is needed because the earlier one has already cancelled itself
                // after seeing the pause flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a 0–100 figure, e.g. duration 20 with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one loads M7 with no whistle
                        // or spoken name.
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // Starts immediately when the view is created, counting down from mil with a tick step of
        // 100.
        new CountDownTimer(mil, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (((millisUntilFinished / (duration * 10))));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;


                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Zeroes the bar, since the final tick may have stopped above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown still needs continue if onPause stopped it.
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
        // The raised flag makes the countdown stop once the fragment leaves the foreground, so it
        // cannot navigate in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the content_main container of the host activity; it needs the fragment attached,
     * because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

/*
 * Runs the rest countdown shown before exercise 09 of Dia09. It fills the pause layout with that
 * exercise's title, gif and highlighted icon, waits Dia09.timePause seconds, then replaces itself
 * with M9. Buttons pause, resume, open a detail screen, go back to M8 or skip to M9. The timers
 * and handlers share isPaused, isCanceled and timeRemaining. Each timer checks the flags on every
 * tick and cancels itself when either flag is set, so continuing builds a fresh timer from the
 * last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M9;

public class P9 extends Fragment {

    /**
     * Read from Dia09 in onCreateView; ejercicio0Name is the previous exercise, announced when the
     * left button goes back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, navigation and onPause; a timer that sees it on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons as the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last recorded milliseconds left, updated only on ticks that run while not paused; it is 0
     * before the first such tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 08 is the exercise before, slot 09 the current one.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 icon with color_rojo_dark to mark the current exercise.
        ImageView iv = view.findViewById(R.id.ejer9);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Height of 100 pixels, written into the params before the first layout pass.
        layoutParams.height = 100;

        //por los clicks posteriores
        String titu = ejercicioName;
        // Locals captured by the info listener below, which needs effectively final values.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the gif and pauses the count before opening DetailActCls with the title,
        // description, gif and video extras.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass data object in the bundle and populate details activity.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        //TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a string that is not an integer throws NumberFormatException.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length in milliseconds, for example 20 seconds gives 20000.
        long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the cancel happens inside the timer on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags stops the current countdown on its next tick before M8 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Announces this exercise and jumps straight to M9 without waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // The paused timer has cancelled itself, so a new one is created from timeRemaining after
        // both flags are cleared.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                // Pressed before any tick has run, this timer starts from a length of 0.
                new CountDownTimer(timeRemaining ,100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share of the full rest as a percentage: with duration 20,
                            // 5000 ms remaining gives 5000 / 200 = 25.
                            int per =  (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(per);

                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    // Moves on to M9 with no whistle or spoken name, unlike the first timer's
                    // finish.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown, started when the view is built, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int per =  (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(per);

                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            // The "pito" and "voz" preferences, both defaulting to true, separately control the
            // whistle and the spoken name.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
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
        // Pausing here means returning to the screen leaves the count stopped until continuar is
        // pressed, though onStart resumes the gif.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the hosting activity; used by the buttons and by both
     * timers' finish.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}

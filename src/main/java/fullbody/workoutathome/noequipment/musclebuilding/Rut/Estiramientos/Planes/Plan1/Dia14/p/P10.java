/*
 * Runs the timed rest before exercise 10 of day 14. It shows that exercise's name and GIF from the
 * static fields of Dia14, then counts down Dia14.timePause seconds with a ticking label and
 * progress bar. When the count ends it plays a whistle, speaks the name and swaps in M10. The
 * pause, info, back and next buttons only set the isPaused and isCanceled flags, and the running
 * timer checks them on each tick and cancels itself. Play starts a fresh timer from timeRemaining,
 * the value the last tick left behind.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M9;

public class P10 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia14.timePause, and the base of the progress
     * divisor in both timers.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of every countdown here polls these two flags. Nothing keeps a reference to a
     * timer, so setting either flag is the only way to stop one, and it takes effect at the next
     * tick, within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Play uses it as the start value of the
     * resumed timer.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // ejercicio0Name holds the name of exercise 09, which is spoken when the back button
         // leaves for M9. The other four fields describe exercise 10.
         ejercicio0Name = Dia14.ejercicio09;
         ejercicioName = Dia14.ejercicio10;
         ejercicioDesc  = Dia14.desc10;
         ejercicioGif = Dia14.gif10;
         ejercicioVideo = Dia14.video10;

        final TextView ejerName = (TextView) v.findViewById(R.id.titulo);
        ejerName.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 view with the exercise icon tinted dark red. It also sets its height to
        // 100, and layout params take that value in pixels.
        final ImageView cancel = (ImageView) v.findViewById(R.id.ejer10);
        cancel.setImageResource(R.drawable.ic_ejercicios);
        cancel.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        cancel.getLayoutParams().height = 100;

        // These locals snapshot the exercise fields as they are now, for the info listener to put
        // into the Intent.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v2= ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown while DetailActCls is open. Leaving it
                // does not resume the count; the user must press play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v2);
                startActivity(i);
            }
        });

        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Draws the bar rotated half a turn, so as the progress value falls the bar shrinks toward
        // the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the pause to milliseconds, e.g. 30 seconds gives 30000 ms.
        long duration1 = duration * 1000;

        ImageView imageButton = (ImageView) v.findViewById(R.id.pausa);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //VOICE TEXT TO SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    String voice_talk_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice_talk_pause);
                }
            }
        });

        ImageView leftButton = (ImageView) v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that a timer still running cancels at its next tick
                // rather than updating this fragment's views after it has been replaced.
                isPaused = true;
                isCanceled = true;
                //VOICE TEXT TO SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightButton = (ImageView) v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //VOICE TEXT TO SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView buttonPlay = (ImageView) v.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //VOICE TEXT TO SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    String voice_talk_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice_talk_continue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed countdown starts from the saved timeRemaining. Its onFinish moves
                // straight to M10 without the whistle or speech that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused == true || isCanceled == true) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the share of the full pause still left on a 0–100 scale. With
                            // a 30 s pause and 15000 ms left, the divisor is 300 and the progress
                            // is 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms over the
        // whole pause.
        CountDownTimer countDownTimer = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused == true || isCanceled == true) {
                    cancel();
                } else {
                    // Integer division truncates the seconds shown, so 15999 ms displays as "15".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                //SOUND WHISTLE
                if (sharedPref.getBoolean("pito", true)){
                    // The whistle is gated by the "pito" preference, which defaults to on.
                    SoundPool.playWhistle(getContext());
                }
                //VOICE TEXT TO SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the transaction, because the last tick leaves it just
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF when the fragment becomes visible again. A countdown halted by
        // onPause stays halted until play is pressed.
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
        // Halts the countdown whenever the fragment leaves the foreground. timeRemaining keeps the
        // position for play.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity with the given one. The
     * fragment must still be attached, or getActivity() returns null. commit() only schedules the
     * swap, so it happens later on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

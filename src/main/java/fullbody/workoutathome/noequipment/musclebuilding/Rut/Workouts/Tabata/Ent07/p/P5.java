/*
 * Runs the timed rest screen shown before the fifth exercise of this workout. It shows that
 * exercise's title and animation, counts down Tabata07Act.timePause seconds, then replaces itself
 * with M5. onCreateView reads the exercise data from static fields of Tabata07Act, wires the
 * buttons and starts the first countdown. Every timer callback and button shares the isPaused,
 * isCanceled and timeRemaining fields. Pausing only sets a flag that makes the running timer
 * cancel itself on its next tick, and Continue builds a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M5;

public class P5 extends Fragment {

    /**
     * Created and initialised in onCreateView; every prompt text this screen produces is handed to
     * its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the last tick of whichever timer ran most recently; Continue restarts
     * from this value. It stays 0 until the first tick, so a Continue before any tick starts a
     * zero-length timer.
     */
    private long timeRemaining;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; it sets the initial countdown length and scales the progress value.
     */
    private int duration;

    /**
     * Checked on every timer tick, and once either flag is true the ticking timer cancels itself.
     * isPaused is set by pause, the info panel, onPause and both navigation buttons; isCanceled is
     * set only by navigation; Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicioName and the detail strings describe the upcoming fifth exercise, while
     * ejercicio0Name holds the fourth exercise's name, used when stepping back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public P5() {
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata07Act.ejercicio04;
        ejercicioName = Tabata07Act.ejercicio05;
        ejercicioDesc= Tabata07Act.desc05;
        ejercicioGif = Tabata07Act.gif05;
        ejercicioVideo = Tabata07Act.video05;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide fills the view from the ejercicioGif source; onStart and onStop later start and
        // stop its playback.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's slot in the shared pause layout: R.id.ejer5 gets the exercise icon
        // tinted dark red and a height of 100 pixels.
        ImageView imageEjer1 = (ImageView) v.findViewById(R.id.ejer5);
        imageEjer1.setImageResource(R.drawable.ic_ejercicios);
        int rojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageEjer1.setColorFilter(rojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageEjer1.getLayoutParams();
        params.height =100;

        // Final copies let the anonymous listener pass these strings to DetailActCls under the
        // keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        final LinearLayout layout_start =  (LinearLayout)v.findViewById(R.id.info);
        layout_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the animation and, through isPaused, the countdown.
                // Nothing resumes it on return; the user has to press Continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v1);
                startActivity(intent);
            }
        });

        TextView textoPausa = (TextView) v.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is an integer string; for example "20"
        // gives a 20-second rest.
        duration =  Integer.parseInt(Tabata07Act.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened to long: 20 seconds gives 20000 ms, with a
        // tick every 100 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        ImageView imPausa = (ImageView) v.findViewById(R.id.pausa);
        imPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set here. The running timer notices it on its next tick and
                // cancels itself, leaving the last remaining time in timeRemaining.
                gifImageView.stopAnimation();
                isPaused= true;
                // Prompts depend on the voz preference, which counts as true when it was never
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView imLeft = (ImageView) v.findViewById(R.id.left);
        imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer before the fragment is replaced. The
                // previous exercise's name is queued, and M4 is shown.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
               loadFragment(new M4());
            }
        });

        ImageView imRight = (ImageView) v.findViewById(R.id.right);
        imRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the upcoming exercise's name is queued and M5 is
                // loaded at once.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView imContinuar = (ImageView) v.findViewById(R.id.continuar);
        imContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it again.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled = false;

                // The replacement timer repeats the tick logic starting from timeRemaining. When
                // it finishes it goes straight to M5, with no whistle, prompt or progress reset,
                // unlike the first timer.
                long countDownInterval = 100;
                // resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = leftTimeInMilliseconds / 1000;
                            // The value is remaining ms divided by duration*10, which gives a 0 to
                            // 100 scale. With duration 20 the divisor is 200, so 15000 ms gives
                            // 75.
                            progressBar.setProgress((int) (leftTimeInMilliseconds/ (duration*10)));
                            textView.setText(String.valueOf(seconds));
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // First countdown; it runs over the whole rest and starts as soon as the view is built.
        new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long timeRemainingPause) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // seconds remaining
                    long seconds = timeRemainingPause / 1000;
                    // The displayed seconds are truncated, so 9950 ms shows 9. The progress is
                    // scaled as in the resumed timer.
                    progressBar.setProgress((int) (timeRemainingPause/ (duration*10)));
                    textView.setText(String.valueOf(seconds));
                    timeRemaining = timeRemainingPause;
                }
            }
            @Override
            public void onFinish() {
                // At the natural end, the whistle plays if the pito preference allows it (default
                // true). The fifth exercise's name is queued if voz allows, the bar is emptied,
                // and M5 follows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Animation restarts whenever the fragment is visible again, but the countdown stays
        // halted until Continue.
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
        // Leaving the foreground marks the screen paused so the ticking timer cancels itself;
        // opening DetailActCls triggers this too.
        isPaused= true;
    }
    /**
     * Replaces this fragment with the given one in the activity's content_main container.
     * getActivity() supplies the manager, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

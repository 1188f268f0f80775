/*
 * Runs one timed screen of the day's stretching sequence. It reads slot 10's name, description,
 * GIF and video from static fields of Dia17, shows them, and counts down Dia17.timeSerie seconds
 * on a progress bar and a seconds label. Pausing, opening the details or leaving the screen sets
 * isPaused, and the running timer cancels itself on its next tick; continuar then starts a fresh
 * timer from the saved timeRemaining. When the count ends, or on the right arrow, P11 replaces
 * this fragment in content_main; the left arrow loads P10. Spoken cues and the whistle follow the
 * voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P11;

public class M10 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,ejercicioNext,video;
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick. If either flag is true, that timer cancels
     * itself, which is how pausing stops the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so continuar can resume from there. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from static fields on Dia17, so they must be filled before this
        // fragment's view is created.
        ejercicio = Dia17.ejercicio10;
        desc = Dia17.desc10;
        gif = Dia17.gif10;
        video = Dia17.video10;

        // Name of the following exercise, spoken when moving forward to P11.
        ejercicioNext = Dia17.ejercicio11;

        TextView codigo = view.findViewById(R.id.titulo);

        codigo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF URL into the GifImageView using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Sets the icon for slot 10 and makes it 100 pixels tall. The layout params object is
        // changed in place before the view is first laid out.
        ImageView t8=view.findViewById(R.id.ejer10);
        t8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = t8.getLayoutParams();
        params.height = 100; // Height in pixels

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // These final copies freeze the current values for the details click listener below.
        final String finalEjercicio = ejercicio;
        final String finalDesc= desc;
        final String finalGif = gif;
        final String finalVideo = video;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Coming back does not restart it; the
                // user must press continuar.
                isPaused = true;

                Intent i= new Intent(getContext(), DetailActCls.class);
                //Create the bundle
                Bundle bundle = new Bundle();

                //Add your data to bundle
                bundle.putString("titulo", finalEjercicio);
                // The extras are keyed titulo, desc, gif and video, so any receiver must read them
                // under these same keys.
                bundle.putString("desc",finalDesc);
                bundle.putString("gif",finalGif);
                bundle.putString("video",finalVideo);

                //Add the bundle to the intent
                i.putExtras(bundle);

                //Fire that second activity
                startActivity(i);
            }
        });

        // Set duration per exercise
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds the exercise length in whole seconds. parseInt throws
        // NumberFormatException if it is not an integer, and the value must be nonzero because the
        // progress calculation divides by it.
        duration = Integer.parseInt(Dia17.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code to execute when the ImageView is clicked
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it.
                isPaused= false;
                isCanceled = false;
                // Start a new countdown timer with the remaining time left on the current timer

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds left, truncated: 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration*10 is one percent of the total
                            // milliseconds. With a 30 s duration, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop happens here, not in the pause handler, so the bar and
                            // label keep the last value they showed.
                            cancel();
                            // Timer is paused or cancelled, stop the timer
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so spoken cues play unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code to execute when the ImageView is clicked
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String software = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(software);
                }

                // The timer is not cancelled here; its next tick sees this flag and cancels
                // itself.
                isPaused= true;
                // Stop the timer here
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Back arrow: stops the count, announces the current exercise name and loads P10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code to execute when the ImageView is clicked
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P10());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer stops on its next tick instead of counting on
                // after the fragment is replaced.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P11());
            }
        });
        // These views are assigned before the first timer starts because its onTick writes to
        // textView and progressBar. The listeners above only use ttsManager when clicked, after
        // this method has returned.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so its fill is drawn from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int before widening to long, so duration must stay below
        // about 2.1 million seconds.
        long milliseconds = duration * 1000;

        // Start the timer
         new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                    // Timer is paused or cancelled, stop the timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here. The countdown stays stopped until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the GIF animation when the fragment starts
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Setting isPaused makes the running timer cancel itself on its next tick once the screen goes
     * to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pause or stop the countdown timer when the fragment is paused
        isPaused = true;
    }
    /**
     * Both timers end here. It empties the bar, whistles if pito is on, announces the next
     * exercise if voz is on, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P11());
    }
    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

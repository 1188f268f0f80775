/*
 * Runs the countdown screen for exercise 15, the one after which MFinal is shown, with its title,
 * description, GIF and video taken from static Dia28 fields. A timer of Dia28.timeSerie seconds
 * ticks every 100 ms, showing whole seconds and a 0–100 progress value and storing the remaining
 * milliseconds. Pausing, opening the info panel and onPause set a flag that makes the timer cancel
 * on its next tick, and continuar restarts from the stored time. The forward arrow is hidden, so
 * the only ways out are the back arrow to P15 or the countdown ending, which announces the end
 * string and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise length in seconds from Dia28.timeSerie; progress divides by duration * 10 to get a
     * 0–100 value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked only in onTick, where either flag cancels the timer; continuar resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, used as the length of the timer that continuar
     * creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    String gif, video;
    /**
     * No next-exercise name is kept, because nothing follows this exercise on this screen.
     */
    String desc, ejercicio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Dia28 must have filled these static fields before this fragment is inflated.
        ejercicio = Dia28.ejercicio15;
        desc = Dia28.desc15;
        gif = Dia28.gif15;
        video = Dia28.video15;




        TextView text1 = view.findViewById(R.id.titulo);
        text1.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Values captured by the info listener for the detail Intent extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl2 = gif;
        String video2 = video;
        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height, applied before the first layout.
        image.getLayoutParams().height = 100;
        LinearLayout infoLayout = view.findViewById(R.id.info);

        // Opens DetailActCls for this exercise and pauses the countdown, keeping timeRemaining for
        // the return.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", video2);
                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt rejects anything but a plain integer with NumberFormatException.
        duration = Integer.parseInt(Dia28.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        // Builds a new timer from the stored remaining time. For example, paused at 4,900 ms, it
        // counts down 4,900 ms and the label shows 4.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long newDuration = timeRemaining;

                CountDownTimer timer = new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration: with duration 25 and 4,900 ms left,
                            // progress is 4,900 / 250 = 19 after truncation.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.pausa);
        // Pauses the GIF and announces sn_pause if "voz" allows. The timer stops on its next tick.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        // Stops the timer and returns to P15, announcing the pause string followed by this
        // exercise's name.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                isPaused = true;
                isCanceled = true;
                // Play voice synthesis announcement
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String longtext = text + ejercicio;
                    ttsManager.initQueue(longtext);
                }
                P15 pause15 = new P15();
                loadFragment(pause15);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Hidden because no exercise follows this one; the end of the countdown leads to MFinal
        // instead.
        next.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Set up after the listeners; clicks reach them only after onCreateView returns, by which
        // time the field is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds; 25 seconds gives 25,000 ms and a starting progress of
        // 100.
        long newDuration = duration * 1000;
        CountDownTimer timer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration must be non-zero here, or this division throws ArithmeticException
                    // on the first tick.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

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
        // A paused or covered screen stops the countdown on its next tick; returning restarts only
        // the GIF animation.
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, it shows and speaks the end string instead of a next-exercise
     * prompt, stops the GIF, and opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the "pito" preference has been set to false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        MFinal mFinal = new MFinal();
        loadFragment(mFinal);

    }
    /**
     * Puts the given fragment into content_main in place of this one; the transaction is committed
     * for later execution.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}

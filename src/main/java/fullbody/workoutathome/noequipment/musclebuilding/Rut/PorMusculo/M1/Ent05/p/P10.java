/*
 * Runs the rest countdown before the next exercise. It reads the upcoming exercise's name,
 * description, GIF and video, and the pause length, from M1_5Activity's static fields. A 100 ms
 * countdown updates a seconds label and a draining progress bar, and it stops itself once isPaused
 * or isCanceled is set. Pausing records the time left in timeRemaining, and Continue starts a new
 * countdown from that value. Buttons can open exercise details, pause, resume, jump to M9 or M10,
 * and optionally whistle and speak names, depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M9;

/**
 * Rest countdown shown before exercise 10. It counts the pause down, then replaces itself with M10.
 * Left jumps back to M9, right skips ahead to M10.
 */
public class P10 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The upcoming exercise's data; the info panel forwards it to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The name of exercise 9, spoken when the user steps back to M9.
     */
    String ejercicio0Name;
    /**
     * Checked on every tick. Once either flag is true, the running timer cancels itself on its
     * next tick. Pause, info, the navigation buttons and onPause set these flags, and only
     * Continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The milliseconds left, as of the last tick that ran. Continue restarts from this value. For
     * example, pausing at 12340 ms resumes a new countdown at 12340 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M1_5Activity.ejercicio09;
        ejercicioName = M1_5Activity.ejercicio10;
        ejercicioDesc = M1_5Activity.desc10;
        ejercicioGif = M1_5Activity.gif10;
        ejercicioVideo = M1_5Activity.video10;

        TextView name = root.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = root.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 pixels, not dp.
        image.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gi = ejercicioGif;
        final String vd = ejercicioVideo;

        LinearLayout title2 = root.findViewById(R.id.info);
        // Opening details stops both the GIF and the countdown. On return, onStart restarts the
        // GIF, but the countdown waits for Continue because isPaused stays true.
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vd);
                startActivity(intent);
            }
        });

        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a whole number of seconds; Integer.parseInt throws if it is not numeric.
        duration = Integer.parseInt(M1_5Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress drops it drains in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Speech is always set up here, but it is only used when the "voz" preference is true,
        // which is its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long pause = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Cancels the countdown, speaks the previous exercise's name, and shows M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Skips the rest of the pause, speaks the upcoming exercise's name, and shows M10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining. Unlike the first timer, this one's onFinish only
        // swaps in M10, with no whistle, speech or progress reset.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;

                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The same formula as the first timer: milliseconds left divided by
                            // duration times 10 gives the remaining share on a 0 to 100 scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                } .start();
            }
        });

        // The first countdown starts as soon as the view is built. With a duration of 30, the
        // pause is 30000 ms and the timer ticks every 100 ms.
        new CountDownTimer(pause, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds, rounded down: 12340 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // ms / (duration * 10) equals the remaining fraction times 100. For example,
                    // 15000 ms left of 30 s gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle defaults to on when the "pito" key is missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                // Empties the bar before moving on to M10.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        } .start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation; the countdown stays stopped until Continue is tapped.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground. It
        // does not resume on its own.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main without adding a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

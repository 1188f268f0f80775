/*
 * Runs a rest countdown that shows the next exercise, ejercicio05 from CoolEnt05, with its name,
 * GIF and highlighted marker. When CoolEnt05.timePause seconds end, it whistles, speaks the name
 * and swaps itself for M5 in content_main. Pause, info and onPause set isPaused, and the arrows
 * also set isCanceled. Each running timer checks these shared flags on every 100 ms tick and
 * cancels itself when one is set. Live ticks keep timeRemaining current, and continue builds a new
 * timer from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M5;

public class P5 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds ejercicio04 and is spoken by the left arrow; the other four fields are
     * the ejercicio05 entries shown and spoken here.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * A true value makes whichever timer is running cancel itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows so a leftover timer cannot later run onFinish and
     * load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while both flags are false; it is read when continue builds
     * its timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = CoolEnt05.ejercicio04;
        ejercicioName = CoolEnt05.ejercicio05;
        ejercicioDesc = CoolEnt05.desc05;
        ejercicioGif = CoolEnt05.gif05;
        ejercicioVideo = CoolEnt05.video05;
        TextView exerciseNameTextView = view.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView mImageViewEjercicio= view.findViewById(R.id.ejer5);
        mImageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Red tint and a fixed 100 pixel height mark this entry. The params are set before attach,
        // so no extra layout request is needed.
        mImageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layerParamsB = mImageViewEjercicio.getLayoutParams();
        layerParamsB.height = 100;
        // Final locals copied once for the info listener's intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout mInfo = view.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause flag is set before the detail activity opens, so the countdown stops
                // while that activity covers this screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView mTextPause = view.findViewById(R.id.textPausa);
        mTextPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a value that is not numeric. A zero value would make
        // the progress divisor duration * 10 zero.
        duration =  Integer.parseInt(CoolEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the bar's direction, so falling progress reads as the bar
        // emptying.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Init TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; for example, duration 30 gives 30000 ms.
        long countdown = duration * 1000;

        ImageView mImagePause = view.findViewById(R.id.pausa);
        mImagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // voz counts as on unless the user has turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String input = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(input);
                }
            }
        });

        ImageView mImageLeft = view.findViewById(R.id.left);
        mImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flagging both makes the old timer cancel on its next tick instead of reaching
                // onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the entry this arrow returns to, then shows M4.
                    String input = ejercicio0Name;
                    ttsManager.initQueue(input);
                }
                loadFragment(new M4());
            }
        });

        ImageView mImageRight = view.findViewById(R.id.right);
        mImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Speaks this screen's exercise and goes to M5 at once, skipping the remaining
                // pause.
                if (sharedPref.getBoolean("voz", true)) {
                    String input = ejercicioName;
                    ttsManager.initQueue(input);
                }
                loadFragment(new M5());
            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String input = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(input);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, the count saved just before the pause.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress;

                            // Percentage of the full pause: with duration 30 and 12000 ms left,
                            // 12000 / 300 = 40.
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // This path goes straight to M5 without the whistle or announcement.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first timer starts immediately when the view is created and covers the full pause in
        // 100 ms steps.
        CountDownTimer countDownTimer = new CountDownTimer(countdown, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncates to whole seconds, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress;

                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                // The whistle runs only if pito is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String input = ejercicioName;
                    ttsManager.initQueue(input);
                }

                // Empties the bar, because the last tick may have stopped it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the timer restarts when continue is pressed.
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
        // The flag makes the timer cancel while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise. commit after the
        // activity saves its state throws IllegalStateException.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}

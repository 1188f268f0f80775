/*
 * Shows the pause before one exercise of the Dia26 list: the title, a Glide-loaded GIF and a
 * countdown from Dia26.timePause. When the countdown ends, it whistles, speaks the exercise name
 * and replaces itself with M13 in R.id.content_main. The countdown, the pause, play, left, right
 * and info controls and onPause coordinate through the isPaused, isCanceled and timeRemaining
 * fields. Stopping only raises a flag that the running timer checks on its next tick before
 * cancelling itself, and play starts a new timer from the last stored remaining time. Speech is
 * gated by the "voz" preference and the whistle by "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M13;

public class P13 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it also serves as the divisor that turns remaining milliseconds
     * into progress.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Checked on every timer tick; if either flag is set, that timer cancels itself rather than
     * updating the screen, and only play resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used by play to resume; it is 0 until the first
     * tick, so play before then passes 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds entry 12's name, spoken by the left control; the other four describe
     * entry 13 of Dia26.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView asynchronously, while playback is controlled separately
        // with startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the whole icon shape in the tint colour; the height of 100 is in pixels.
        image.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;


        // Copies captured by the info listener, fixed at the values present when the view was
        // built.
        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused freezes the countdown while details are
                // shown; returning only restarts the GIF, and the countdown needs play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView emphasisTextView = view.findViewById(R.id.textPausa);
        emphasisTextView.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive whole number: parseInt throws on non-numeric text,
        // and zero would make the division by duration * 10 in the tick handlers divide by zero.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int, then widened, e.g. a timePause of 30 gives 30000.
        long duracionMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2Speech);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick, so its onFinish does not
                // later load M13 over the M12 just shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech0 = ejercicio0Name;
                    ttsManager.initQueue(text2Speech0);
                }
                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = ejercicioName;
                    ttsManager.initQueue(text2Speech);
                }
                loadFragment(new M13());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first lets the new timer's ticks run; it continues from the
                // timeRemaining stored by the last tick before the stop.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // Begins as soon as the view is built, covering the whole pause length.
        new CountDownTimer(duracionMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause in percent, e.g. duration 30 with 12000 ms left
                    // gives 12000 / 300 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = ejercicioName;
                    ttsManager.initQueue(text2Speech);
                }
                // The final tick may leave the bar above zero, so it is zeroed before switching.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a countdown halted by onPause waits for the play control.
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
        // Raising isPaused stops the countdown on its next tick, so it cannot finish and change
        // fragments while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main; getActivity() is used without a check, so
        // this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

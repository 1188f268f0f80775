/*
 * Shows the rest period that comes before the eleventh exercise of Dia05. It takes that exercise's
 * texts, gif and video from static fields of Dia05, displays the gif and marks the current
 * position icon, and counts Dia05.timePause seconds down in 100 ms ticks on a number and a
 * progress bar. Buttons and lifecycle callbacks cannot reach the anonymous timers directly; they
 * set isPaused or isCanceled, and the timer cancels itself on its next tick. The last remaining
 * time is stored so play can continue from it. Finishing, or tapping an arrow, swaps the fragment
 * for M10 or M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Both timers check this flag every tick. Pause, info, the arrows and onPause set it; only
     * play clears it.
     */
    private boolean isPaused = false;
    /**
     * The arrows raise this along with isPaused before navigating away, so the timer halts on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Seconds of rest. Besides setting the countdown length, it is the divisor base of the
     * progress value, so zero is not allowed.
     */
    private int duration;
    /**
     * Updated on every unpaused tick. It stays 0 until the first tick, and play restarts the
     * countdown from it.
     */
    private long timeRemaining = 0;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (10) is used only for what the left arrow speaks.
        ejercicio0Name = Dia05.ejercicio10;
        ejercicioName = Dia05.ejercicio11;
        ejercicioDesc = Dia05.desc11;
        ejercicioGif = Dia05.gif11;
        ejercicioVideo = Dia05.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The gif is fetched and decoded by Glide in the background; the rest of the code only
        // toggles its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imgEjer11 = view.findViewById(R.id.ejer11);
        imgEjer11.setImageResource(R.drawable.ic_ejercicios);
        imgEjer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // A pixel value applied to the icon's existing params before layout, which enlarges this
        // position's marker.
        imgEjer11.getLayoutParams().height = 100;

        // Captured by the info listener, which can only use final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rest stays paused after returning from the detail screen, until play is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The string must parse as an integer, or NumberFormatException is thrown here.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn mirrors the bar, so the remaining time drains from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second rest becomes 20000 ms.
        final long tiempo = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here; the next tick sees the flag and cancels
                // itself.
                isPaused = true;
                // With no saved "voz" value, the prompt is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the old timer from firing onFinish after this fragment
                // is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise the user is going back to.
                    String sonido = ejercicio0Name;
                    ttsManager.initQueue(sonido);
                }

                loadFragment(new M10());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                loadFragment(new M11());
            }
        });

        ImageView imgPlay = view.findViewById(R.id.continuar);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }

                // Resumes the gif before the flags are cleared and the new timer starts.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining rather than from the full rest. When this timer
                // ends, it only moves on to M11 and plays no whistle or voice.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 20 makes the divisor 200, so 10000 ms left
                            // shows 50, and the first tick shows about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts running immediately on view creation.
        new CountDownTimer(tiempo, 100) {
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
                // The whistle plays unless the "pito" preference was saved as false.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }

                // Leaves the bar empty, whatever the final tick set.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts; a paused countdown waits for the play button.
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
        // Going to the background pauses the rest through the flag, and nothing resumes it
        // automatically.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so the fragment must still be attached. The transaction
        // replaces the content_main container's fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

/*
 * Shows a rest countdown before exercise nine, titled with that exercise and previewing its
 * animation, then moves on to fragment M9 when the countdown ends. The countdown runs for the
 * number of seconds in Ent02Act.timePause, and a tick every 100 ms updates the seconds label and a
 * progress bar. A shared pair of flags stops the running timer. Pause, info, leaving the screen
 * and the arrows set these flags, and the next tick then cancels the timer. Play starts a fresh
 * timer from the last saved remaining time. The arrows jump to M8 or M9, and spoken cues and a
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused and isCanceled are read by whichever timer is running. Either one being true makes
     * that timer cancel itself on its next tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated on every active tick, so after a pause it holds the time left at the last tick
     * before stopping. That value is up to 100 ms more than the true remaining time.
     */
    private long timeRemaining = 0;

    public P9() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (08). It is spoken only when the user steps back
        // to M8.
        ejercicio0Name = Ent02Act.ejercicio08;
        ejercicioName = Ent02Act.ejercicio09;
        ejercicioDesc = Ent02Act.desc09;
        ejercicioGif = Ent02Act.gif09;
        ejercicioVideo = Ent02Act.video09;

        TextView textTitulo = v.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = v.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The icon for position nine is tinted and given a height of 100 pixels to mark the
        // current place in the exercise strip. LayoutParams heights are in pixels, not dp.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        LinearLayout layoutInfo = v.findViewById(R.id.info);
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. The user must press play to resume it
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain integer string, or parseInt throws NumberFormatException and
        // the fragment fails to build.
        duration = Integer.parseInt(Ent02Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Para ejercutar el TTS Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of "10", duration is 10 and getSecs is 10000 ms.
        long getSecs = duration * 1000;

        ImageView imagePausa = v.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }
            }
        });

        ImageView buttonLeft = v.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer at its next tick, so it does not load
                // M9 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView buttonRight = v.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        // Resuming starts a new timer rather than restarting the old one, because the old timer
        // cancelled itself when it saw the pause.
        ImageView buttonPlay = v.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausaText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If the initial timer never recorded a tick, timeRemaining is still 0 and the new
                // timer starts with no time left.
                long timerLength = timeRemaining; // Usar el tiempo restante
                new CountDownTimer(timerLength, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration×10, so the bar runs from 100 down to 0. For
                            // example, with duration 10 and 5000 ms left, 5000 / 100 gives a
                            // progress of 50 and the label shows 5.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M9, without the whistle or the
                        // spoken name that the first timer plays on finishing.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action. Its ticks
        // follow the same rules as the resumed timer above.
        new CountDownTimer(getSecs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is zeroed because the last tick can land up to 100 ms before the end,
                // leaving a small value still showing.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the animation. A countdown halted by onPause stays stopped until
        // play is pressed.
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
        // Setting isPaused stops the countdown while the screen is hidden, so it cannot reach
        // onFinish and swap fragments in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The activity's FragmentManager is used so that the replacement happens in the activity's
        // content_main container, which also removes this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}

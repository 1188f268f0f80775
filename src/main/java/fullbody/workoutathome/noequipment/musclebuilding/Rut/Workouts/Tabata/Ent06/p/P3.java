/*
 * Runs the rest countdown shown before the third exercise of this Tabata routine, taking that
 * exercise's name, description, gif and video from static fields of Tabata06Act. onCreateView
 * builds the screen, wires the buttons and starts a 100 ms countdown whose ticks update the
 * seconds text and the progress bar; when it ends, a whistle and the spoken exercise name may play
 * and the container is replaced with M3. Pausing and navigation work through the shared isPaused
 * and isCanceled flags, which a running timer checks on each tick and uses to cancel itself.
 * timeRemaining carries the last ticked value so the continue button can start a fresh timer from
 * there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; it starts at 0 and is the length given to
     * the timer the continue button creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, parsed from Tabata06Act.timePause; it is also the base of the
     * divisor that scales remaining milliseconds onto the progress bar.
     */
    private int duration;

    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The previous exercise's name is kept only to be spoken when the left button goes back to
        // M2.
        this.ejercicio0Name = Tabata06Act.ejercicio02;
        this.ejercicioName = Tabata06Act.ejercicio03;
        this.ejercicioDesc = Tabata06Act.desc03;
        this.ejercicioGif = Tabata06Act.gif03;
        this.ejercicioVideo = Tabata06Act.video03;

        final TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(this.ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        //MANEJO DE LA IMAGEN DEL NUMERO
        ImageView numero = v.findViewById(R.id.ejer3);
        numero.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the indicator for exercise 3 by tinting its icon with SRC_IN, which keeps the
        // icon's shape and replaces its colours with the dark red.
        numero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = numero.getLayoutParams();
        // LayoutParams height is in pixels, so the highlighted indicator becomes 100 px tall.
        params.height = 100;

        // Final locals let the anonymous click listener capture the values read here and send them
        // as extras to the detail screen.
        final String titu = this.ejercicioName;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and onPause sets the flag again;
                // nothing restarts the timer on return, so the user resumes it with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", desc);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then not built.
        duration = Integer.parseInt(Tabata06Act.timePause);
        //NUMERO A CONTAR
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the opposite direction as its value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, 20 seconds gives 20000.
        long timepausa = duration * 1000;
        //BOTONES
        ImageView p = v.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the running timer cancel itself on its next tick, within
                // about 100 ms, and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that any running timer cancels on its next tick instead of
                // acting after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going left returns to M2 and speaks the previous exercise's name; going right
                // skips the rest of the pause and starts M3.
                loadFragment(new M2());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from timeRemaining because the old one has cancelled
                // itself; when it finishes it goes straight to M3, with no whistle or voice cue.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 20 the divisor is
                            // 200, so 20000 ms shows 100 and 5000 ms shows 25.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created; the seconds text uses integer
        // division, so 4999 ms shows 4.
        new CountDownTimer(timepausa, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and voice cues are on by default when the "pito" or "voz" preference
                // has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared here because the last tick can leave the bar slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animation follows the fragment's visibility: it starts in onStart and stops in
        // onStop and onPause.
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
        // Leaving the fragment also pauses the countdown, so it does not run on while hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; this relies on the fragment
     * still being attached, because getActivity returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}

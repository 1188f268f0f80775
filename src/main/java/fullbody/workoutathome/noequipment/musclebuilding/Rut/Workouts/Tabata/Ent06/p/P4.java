/*
 * Shows the rest period before the fourth exercise of this Tabata routine, reading the upcoming
 * exercise's data from static fields of Tabata06Act and counting down timePause seconds. Each 100
 * ms tick writes the whole seconds left and a scaled progress value, and it stores the remaining
 * time in timeRemaining. When the countdown ends, optional whistle and voice cues play and M4
 * replaces this fragment. The pause, info, left and right actions stop the timer by setting
 * isPaused or isCanceled, which it checks on its next tick, and continue starts a new timer from
 * timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that are not cancelled, so after a pause it holds the time to resume
     * from; it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Seconds of rest; it sets both the timer length and the progress scale.
     */
    private int duration;

    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Exercise 3's name is spoken only when the left button returns to M3.
        this.ejercicio0Name = Tabata06Act.ejercicio03;
        this.ejercicioName = Tabata06Act.ejercicio04;
        this.ejercicioDesc = Tabata06Act.desc04;
        this.ejercicioGif = Tabata06Act.gif04;
        this.ejercicioVideo = Tabata06Act.video04;

        final TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(this.ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        //MANEJO DE LA IMAGEN DEL NUMERO
        ImageView numero = v.findViewById(R.id.ejer4);
        numero.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with the dark red, marking exercise 4 as
        // the one coming next.
        numero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = numero.getLayoutParams();
        // The height is in pixels; the indicator is enlarged in place to 100 px.
        params.height = 100;

        // These values are copied into final locals so the info listener can capture them for the
        // DetailActCls extras.
        final String titu = this.ejercicioName;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity covers this screen, so the gif and countdown are paused
                // first; the timer stays stopped until continue is pressed.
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

        // Throws NumberFormatException for a non-numeric timePause, so the stored value must be a
        // whole number of seconds.
        duration = Integer.parseInt(Tabata06Act.timePause);
        //NUMERO A CONTAR
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it visibly empties in reverse as the countdown
        // runs.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second rest gives 30000 ms.
        long timepausa = duration * 1000;
        //BOTONES
        ImageView p = v.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag takes effect on the timer's next tick, where it calls cancel; the
                // spoken pause cue is optional through "voz".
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
                // Setting both flags stops the current timer before navigation, so it cannot
                // replace the next fragment later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back goes to M3 with the previous exercise's name; forward goes to M4 at once
                // and announces the upcoming exercise.
                loadFragment(new M3());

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
                loadFragment(new M4());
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
                // Flags are reset first because the new timer checks them on every tick and would
                // otherwise cancel right away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cannot resume after cancelling itself, so a fresh one covers the
                // remaining milliseconds; on finish it loads M4 without the whistle or voice that
                // the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration times 10, so the value runs from 100 to 0:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // This countdown starts when the view is created; integer division means 999 ms left
        // already shows 0 seconds.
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
                // "pito" and "voz" both default to true, so the cues play unless they are switched
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is set to zero at the end because the final tick may stop just above it.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only while the fragment is started; onStop and onPause halt it.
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
        // The countdown is suspended whenever the fragment pauses and resumes only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity and commits at once;
     * getActivity is null once the fragment is detached, so the fragment must still be attached
     * when this is called.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}

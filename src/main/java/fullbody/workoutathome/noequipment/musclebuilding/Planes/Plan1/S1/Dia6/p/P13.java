/*
 * Runs the rest pause before exercise thirteen of day six, with its title, GIF and red icon taken
 * from Dia06ActTime. A countdown of timePause seconds ticks every 100 ms, writing seconds to a
 * label and a scaled value to a progress bar. The buttons and lifecycle methods only flip isPaused
 * and isCanceled, which each ticking timer checks before doing anything; timeRemaining carries the
 * last remainder to the timer that continue creates. The screen ends by replacing itself in
 * content_main with M12 (back) or M13 (forward or time up).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest, used both for the first timer and as the progress divisor.
     */
    private int duration;
    /**
     * Flag read on every tick; pause, info, skip and onPause raise it, continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * ejercicio0Name belongs to the exercise before, announced when going back to M12.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Raised only by the skip buttons so a stale countdown stops; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last remainder in milliseconds from an unpaused tick, the start point for a resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio12;
        ejercicioName = Dia06ActTime.ejercicio13;
        ejercicioDesc = Dia06ActTime.desc13;
        ejercicioGif = Dia06ActTime.gif13;
        ejercicioVideo = Dia06ActTime.video13;

        //Ejercicio Name - Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF view gets whatever ejercicioGif holds via Glide; play and stop come from the
        // buttons and lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the ejer13 icon keeps its outline and takes the dark red colour.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Pixel height written into the params before the view is laid out.
        layoutParams.height = 100;

        // Captured by the info listener below, which needs final locals.
        final String titulo_item = ejercicioName;
        final String desc_item = ejercicioDesc;
        final String gif_item = ejercicioGif;
        final String video_item = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The detail screen pauses the countdown; it does not resume by itself on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_item);
                intent.putExtra("desc", desc_item);
                intent.putExtra("gif", gif_item);
                intent.putExtra("video", video_item);
                // Start DetailActCls
                startActivity(intent);
            }
        });

        //Preparate...
        TextView pre = view.findViewById(R.id.textPausa);
        pre.setText(R.string.preparate);

        //shared preferences For TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo para crono
        String time = Dia06ActTime.timePause;
        // "30" would give 30; anything that is not a plain integer throws NumberFormatException.
        duration = Integer.parseInt(time);

        //Progress Bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a round so the fill sits at the opposite end.
        progressBar.setRotation(180);

        //Crono
        textView = view.findViewById(R.id.timer);

        //TTS - dice el ejercicio en voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. 45 s gives 45000.
        final long totalTimeMillis = duration * 1000;

        //Pausar
        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer stops on its next tick with timeRemaining as it
                // last was.
                isPaused = true; // Pause the timer
                //TTS Pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textotts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textotts);
                }
            }
        });

        //Retroceder
        ImageView retro = view.findViewById(R.id.left);
        retro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // Raising both flags stops the countdown so it cannot later load M13 over M12.
                isCanceled = true;
                //TTS Ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textotts = ejercicio0Name;
                    ttsManager.initQueue(textotts);
                }
                // Back returns to M12, announced by its name.
                Fragment objectIntent = new M12();
                loadFragment(objectIntent);
            }
        });

        //Adelantar
        ImageView back = view.findViewById(R.id.right);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true;
                //TTS Ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textotts = ejercicioName;
                    ttsManager.initQueue(textotts);
                }
                // Goes straight to M13 with the spoken name but no whistle.
                Fragment objectIntent = new M13();
                loadFragment(objectIntent);
            }
        });

        //Continuar
        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //TTS Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String textotts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textotts);
                }
                //Reanudar GIF si se ha parado
                gifImageView.startAnimation();
                // Lowered first, since the new timer's ticks stop at once if either is still set.
                isPaused = false; // Unpause the timer
                isCanceled = false;

                // Counts from timeRemaining, so a pause at 8300 ms left resumes from 8300.
                CountDownTimer cuentaAtras = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(Long.toString(millisUntilFinished / 1000L));
                            // Example: duration 45 gives divisor 450; 45000 ms left gives 100,
                            // 22500 gives 50, so the value falls from 100 toward 0 for any rest
                            // length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This ending plays no whistle, speaks nothing and leaves the bar as it
                        // is.
                        Fragment objectIntent = new M13();
                        loadFragment(objectIntent);
                    }
                };
                cuentaAtras.start();
            }
        });
        /*Inicio Crono*/
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long l) {
                // First countdown, running from the moment the view is created.
                if (!isPaused && !isCanceled) {
                    textView.setText(Long.toString(l / 1000L));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Store the remaining time
                } else {
                    // A paused or canceled timer ends here; the continue button builds a new one
                    // instead of reviving this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is on by default too, since missing "pito" reads as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //voz - TTS - ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textotts = ejercicioName;
                    ttsManager.initQueue(textotts);
                }
                // Clears the bar before handing over to M13.
                progressBar.setProgress(0);
                Fragment objectIntent = new M13();
                loadFragment(objectIntent);
            }
        }.start();

        return view;
    }

    //Pausar o parar gif
    @Override
    public void onStart() {
        super.onStart();
        // Visible again means the GIF plays, yet the timer waits for continue.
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
        // Leaving the foreground also pauses the rest countdown.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one; commit schedules rather than
     * runs the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragf = getActivity().getSupportFragmentManager().beginTransaction();
        fragf.replace(R.id.content_main, fragment);
        fragf.commit();
    }
}

/*
 * Shows a countdown rest screen for the exercise held in Dia08.ejercicio14, then moves on to M14
 * when the time runs out. onCreateView reads that exercise's name, description, GIF and video from
 * static fields of Dia08, starts a CountDownTimer of Dia08.timePause seconds, and sets click
 * handlers for pause, resume, info, back (M13) and forward (M14). The timer callbacks and the
 * handlers share the isPaused, isCanceled and timeRemaining fields. A timer stops itself on its
 * next tick once either flag is set, and resume starts a fresh timer from the last saved remaining
 * time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the preceding exercise (Dia08.ejercicio13), spoken when the user goes back with the
     * left button.
     */
    String ejercicio0Name;

    String ejercicioName;

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds, parsed from Dia08.timePause; it also sets the divisor that
     * turns remaining milliseconds into the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, navigation and onPause; a running timer cancels itself on its next tick
     * while this is true.
     */
    private boolean isPaused = false;

    /**
     * Set only by the left and right buttons, so this screen's timer stops instead of finishing
     * after the user has navigated away; resume clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last displayed tick, starting at 0; resume restarts the countdown
     * from this value rather than from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio13;
        ejercicioName = Dia08.ejercicio14;
        ejercicioDesc = Dia08.desc14;
        ejercicioGif = Dia08.gif14;
        ejercicioVideo = Dia08.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the ejercicioGif source; the animation itself is toggled
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        
        ImageView im = (ImageView) view.findViewById(R.id.ejer14);
        im.setImageResource(R.drawable.ic_ejercicios);
        im.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = im.getLayoutParams();
        // Layout params height is in pixels, not dp, so the icon's physical size depends on screen
        // density.
        params.height = 100;

        // Final copies of the exercise data are captured by the info click handler and sent as the
        // "titulo", "desc", "gif" and "video" extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; on return the user must press
                // resume, because onStart restarts only the GIF, not the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer, so that field must hold whole seconds such as "10".
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long, so it overflows above about
        // 2,147,483 seconds; for example, 10 gives 10000 ms.
        long timeDurationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, on by default, gates every spoken announcement on this
                // screen.
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Setting both flags makes the running timer cancel itself rather than reach
               // onFinish and load M14 over the fragment chosen here.
               isPaused = true;
               isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    // Going back announces the previous exercise's name, not this one's.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
               loadFragment(new M13());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioName = P14.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Resume speaks the sn_weiter string when voice is enabled, then clears both flags
                // before starting a new timer.
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }
                
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself, so a new one counts down from timeRemaining
                // with the same 100 ms interval. For example, if the screen was paused with 4,300
                // ms left, it continues from 4,300.
                long tiempoRemanente = timeRemaining;
                new CountDownTimer(tiempoRemanente, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si está en pausa o cancelada, se detiene la cuenta regresiva
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText((millisUntilFinished / 1000) + "");
                            // Progress scales the remaining time to the rest length. With a
                            // duration of 10 the divisor is 100, so 10,000 ms gives 100, 4,300 ms
                            // gives 43, and the end gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Finishing after a resume loads M14 directly, without the whistle, the
                    // announcement or resetting the bar that the first timer's onFinish performs.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full rest time.
        new CountDownTimer(timeDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Si está en pausa o cancelada, se detiene la cuenta regresiva
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText((millisUntilFinished / 1000) + "");
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference, on by default, plays the whistle from SoundPool when the
                // rest ends.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioName = P14.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small nonzero value, for
                // example 5 with a one-second rest and 50 ms left.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        // onStop and onStart only stop and restart the GIF animation; the countdown is controlled
        // by the flags alone.
        gifImageView.stopAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground sets isPaused, so the running timer cancels itself on its next
        // tick and stays stopped until resume is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever fragment occupies content_main in the host activity. getActivity() is
     * dereferenced, so the fragment must still be attached when a click or a timer finish calls
     * this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

/*
 * Runs the rest countdown shown before exercise 10 of the Ent02 routine, with that exercise's name
 * and GIF on screen. A CountDownTimer ticks every 100 ms and updates the seconds label and a
 * progress bar derived from duration. When it ends it can whistle and speak the name, then it
 * replaces itself with M10. The isPaused and isCanceled flags are shared by every timer, and any
 * tick that sees either one set cancels its timer. timeRemaining keeps the last shown time so the
 * continue button can start a new timer from there, while the left and right buttons jump straight
 * to M9 or M10.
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M9;

public class P10 extends Fragment {

    /**
     * Started and stopped alongside the countdown and by the lifecycle callbacks below.
     */
    private GifImageView gifImageView;

    /**
     * Rest length in whole seconds, parsed from Ent02Act.timePause. It is also the divisor for the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Name of exercise 9, spoken when the user steps back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. Pause, info, left, right and onPause set it, and only the continue
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so the running timer cancels itself on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent02Act.ejercicio09;

        ejercicioName = Ent02Act.ejercicio10;
        ejercicioDesc = Ent02Act.desc10;
        ejercicioGif = Ent02Act.gif10;
        ejercicioVideo = Ent02Act.video10;

        TextView nameTextView = view.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif10 string (path or URL) into the view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = view.findViewById(R.id.ejer10);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parms = icono.getLayoutParams();
        // Mutates the icon's existing layout params to 100 pixels high.
        parms.height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Pausing first makes the next tick cancel the countdown. The detail screen gets
                // four extras under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);

                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; for example, "30" gives 30 seconds.
        duration = Integer.parseInt(Ent02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Total countdown in milliseconds: duration 30 gives 30000.
        final long THIRTY_SECONDS = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" key is absent.
                if(sharedPref.getBoolean("voz", true)) {
                    String aVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(aVoz);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String aVoz9 = ejercicio0Name;
                    ttsManager.initQueue(aVoz9);
                }

                // Ejercicio 9
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String aVoz11 = ejercicioName;
                    ttsManager.initQueue(aVoz11);
                }

                // Ejercicio 10
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String aVoz10 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(aVoz10);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last remembered tick rather than the full duration. If no tick
                // has run yet, this is 0.
                final long THIRTY_SECONDS = timeRemaining;
                new CountDownTimer(THIRTY_SECONDS, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000). For example, duration 30 with 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pause or cancel stops this timer on its next tick, and tapping
                            // continue creates a new one.
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or voice.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, using the full duration.
        new CountDownTimer(THIRTY_SECONDS, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle defaults to on when the "pito" key is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String aVoz = ejercicioName;
                    ttsManager.initQueue(aVoz);
                }

                // Empties the bar before the fragment is swapped for M10.
                progressBar.setProgress(0);
                // Ejercicio 10
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the foreground pauses the countdown, and the next tick cancels the timer.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; getActivity() must
     * return an attached activity when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}

/*
 * Shows the rest countdown between the second and third exercises of this day, taking names,
 * description, animation and video from static fields of Dia06ActTime. onCreateView sets up the
 * screen and its buttons, then starts a timePause-second countdown that ticks every 100 ms. At
 * zero, the screen whistles, speaks the third exercise's name and replaces itself with M3. Buttons
 * and onPause stop the countdown only through the shared isPaused and isCanceled flags, which each
 * tick checks before cancelling itself. Play starts a new timer from timeRemaining, saved by the
 * last running tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia06ActTime.timePause. It also scales milliseconds left into a
     * 0–100 progress value.
     */
    private int duration;
    /**
     * ejercicio0Name holds the second exercise, spoken on going back; the rest describe the third
     * exercise that comes next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the most recent running tick; the play button's timer starts from here.
     */
    private long timeRemaining = 0;
    /**
     * Raised by pause, info, both navigation buttons and onPause. A running timer cancels on its
     * next tick if this flag or isCanceled is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio02;
        ejercicioName = Dia06ActTime.ejercicio03;
        ejercicioDesc = Dia06ActTime.desc03;
        ejercicioGif = Dia06ActTime.gif03;
        ejercicioVideo = Dia06ActTime.video03;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the third exercise's animation into the view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third step indicator in the shared layout with a dark red tint and a
        // 100-pixel height.
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Captured copies of the upcoming exercise's data, used as extras for the detail screen.
        final String titulo = this.ejercicioName;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a timePause that is not a whole
        // number.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the other side while progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless "voz" is stored as false; the default covers a
                // missing key.
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels on its next tick and does not keep
                // running after M2 takes over.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name ;
                    ttsManager.initQueue(text);
                }

                // Going back speaks the second exercise's name and returns to M2.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        // Skipping speaks the third exercise's name and loads M3 at once, ignoring the remaining
        // rest time.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer at timeRemaining. The flags are cleared first so its ticks do
                // not cancel immediately.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si se ha pausado el contador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer, so the bar resumes at the
                            // matching position.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer loads M3 on finishing, with no whistle or speech.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };

                timer.start();
            }
        });


        // The initial countdown, started when the view is built.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                            // Comprobar si se ha pausado el contador
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // With duration 45, a tick at 30500 ms shows "30" and sets
                                // progress to 30500 / 450 = 67.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje del tiempo restante
                                progressBar.setProgress(progress);
                                // Updated on each running tick so that a later play continues from
                                // the last time shown.
                                timeRemaining = millisUntilFinished;
                            }
                        }


            @Override
            public void onFinish() {
                // The whistle sounds unless "pito" is false; the third exercise's name is then
                // spoken if "voz" allows.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }
                // Clears the bar before M3 replaces the screen.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };

        timer.start();

        return view;
    }

    /**
     * Only the animation follows onStart and onStop; the countdown is not restarted when the
     * screen returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here halts the countdown when the screen loses the foreground. Only the
     * play button restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits the change. It needs an attached
     * fragment, since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

}

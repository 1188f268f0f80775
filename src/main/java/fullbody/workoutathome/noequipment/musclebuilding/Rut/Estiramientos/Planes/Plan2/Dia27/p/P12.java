/*
 * Rest countdown that previews the upcoming exercise before it starts. It reads the name,
 * description, gif and video of Dia27 entry 12 (and the name of entry 11) from static fields,
 * shows the title and gif, and counts down Dia27.timePause seconds before replacing itself with
 * M12 in content_main. The click handlers and the countdown timers share isPaused, isCanceled and
 * timeRemaining. A handler only raises a flag, and whichever timer is running cancels itself on
 * its next tick, leaving timeRemaining at the last unpaused value. Continue starts a fresh timer
 * from that value, and the arrows leave early for M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise, spoken when the left arrow goes back. ejercicioName
     * is the upcoming one, used for the title and spoken when moving forward.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause. Nothing stops a timer directly: the running
     * timer reads this on every tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; continue restarts from
     * here. It stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio11;

        ejercicioName = Dia27.ejercicio12;

        ejercicioDesc = Dia27.desc12;
        ejercicioGif = Dia27.gif12;
        ejercicioVideo = Dia27.video12;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks entry 12 in the layout's row of exercise icons by tinting its icon dark red.
        ImageView image = root.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Edits the existing params object in place to 100 pixels while the view is still
        // unattached, so no setLayoutParams call follows.
        layoutParams.height = 100;

        // Effectively final locals, so the info listener can capture them and pass them as
        // DetailActCls extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;

        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the gif and the countdown, and only the
                // continue button resumes them afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                    Intent i = new Intent(getContext(), DetailActCls.class);
                    i.putExtra("titulo", titu);
                    i.putExtra("desc", des);

                    i.putExtra("gif", g);
                    i.putExtra("video", v);
                    startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Pause length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // an integer string.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar visibly drains from the opposite end as its progress
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, for example 30 seconds becomes 30000.
        long millisInFuture = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the timer cancels on its next tick
                // instead of reaching onFinish and loading M12 on top of M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. The flags keep the running timer from later calling
                // loadFragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Clears both flags and builds a new timer from timeRemaining; the timer that
                // cancelled itself earlier cannot be restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100. With duration 30, the start gives
                            // 30000 / 300 = 100 and the halfway point gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                     @Override
                    public void onFinish() {
                        // A resumed countdown moves straight to M12, without the whistle and the
                        // spoken name that the first timer plays.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first run starts as soon as the view is built, before onStart runs.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the timer stops here and timeRemaining keeps the value
                // from the previous tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the pito preference is saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible again; a countdown paused by
        // onPause stays paused.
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
        // Leaving the foreground halts the countdown through the flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. getActivity() supplies the fragment manager, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

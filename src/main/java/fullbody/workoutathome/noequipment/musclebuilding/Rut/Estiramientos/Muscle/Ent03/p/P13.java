/*
 * Runs the rest countdown that comes before exercise thirteen and then replaces itself with M13.
 * The view is filled from static fields of M03Act, and the rest length comes from M03Act.timePause
 * in seconds. One timer starts in onCreateView, and every tick writes the seconds left, the
 * progress bar and timeRemaining. The buttons never cancel a timer themselves; they set isPaused
 * or isCanceled, which the next tick turns into cancel(). Continuar resets the flags and starts a
 * new timer from timeRemaining; the arrows lead to M12 or M13, and the timer endings lead to M13,
 * all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from M03Act.timePause, used both for the total time and as the progress
     * divisor.
     */
    private int duration;
    /**
     * Previous exercise's name (M03Act.ejercicio12), spoken before going back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Shared stop signals for whichever timer is running; a tick that finds either one true
     * cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads exercise thirteen's data plus the previous name from M03Act statics, which must
        // already be set.
        ejercicio0Name = M03Act.ejercicio12;
        ejercicioName = M03Act.ejercicio13;
        ejercicioDesc = M03Act.desc13;
        ejercicioGif = M03Act.gif13;
        ejercicioVideo = M03Act.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot ejer13 in the progress row with a red tint and a height of 100 pixels
        // set on its layout params.
        ImageView figure1 = rootView.findViewById(R.id.ejer13);
        figure1.setImageResource(R.drawable.ic_ejercicios);
        figure1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = figure1.getLayoutParams();
        params.height = 100;

        // Captured by the info listener; anonymous classes need effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and, through isPaused, the countdown;
                // on return only the GIF restarts, in onStart.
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

        //text antes del timer
        TextView txtPausa = rootView.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches, read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(M03Act.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the draining bar moves from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 20 gives 20000 ms for the first timer.
        long COUNTDOWN_TIME = 1000 * this.duration;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tick that follows sees isPaused and cancels, leaving timeRemaining at the
                // value last displayed.
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_voz);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first lets this fragment's timer cancel itself rather than
                // finish later and load M13 over M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_prevExer = ejercicio0Name;
                    ttsManager.initQueue(voz_prevExer);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to M13 right away after speaking its name; the flags stop the countdown
                // here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_nextExer = ejercicioName;
                    ttsManager.initQueue(voz_nextExer);
                }
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_voz);
                }

                gifImageView.startAnimation();

                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, duration 20 and 10000 ms left give 10000 / 200 = 50; a
                            // full rest gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's end goes straight to M13, without the whistle or
                        // voice.
                        Fragment newFragment = new M13();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown runs the whole rest with a 100 ms tick interval, starting when the
        // view is built.
        new CountDownTimer(COUNTDOWN_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken next name each depend on their own preference; the
                // bar is zeroed before switching to M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_nextExer = ejercicioName;
                    ttsManager.initQueue(voz_nextExer);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF follows onStart and onStop; the countdown is governed by the flags.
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
        // Once the screen is left, the countdown stays stopped until continuar is pressed, because
        // nothing resets isPaused on return.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

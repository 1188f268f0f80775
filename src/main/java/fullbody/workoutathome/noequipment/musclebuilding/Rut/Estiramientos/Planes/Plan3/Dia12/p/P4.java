/*
 * Runs the rest countdown shown before exercise entry 04 of Dia12, with that entry's title and
 * animated image, and when time runs out moves on to fragment M4. One countdown starts as soon as
 * the view is built, and each Continue press starts another from the time left. All of them share
 * the isPaused, isCanceled and timeRemaining fields. Pause, the info link, the left and right
 * buttons and onPause stop a running timer by setting these flags. Speech and the whistle run only
 * when the "voz" and "pito" preferences are true, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * A timer is never kept in a field, so these flags are the only way to stop one: at each tick
     * it checks them and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the view. Continue restarts from this value,
     * and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 03 is used only as the phrase spoken when the left button goes back to M3. The
        // rest of the screen uses entry 04.
        ejercicio0Name = Dia12.ejercicio03;
        ejercicioName = Dia12.ejercicio04;
        ejercicioDesc = Dia12.desc04;
        ejercicioGif = Dia12.gif04;
        ejercicioVideo = Dia12.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView fab = rootView.findViewById(R.id.ejer4);
        fab.setImageResource(R.drawable.ic_ejercicios);
        fab.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks indicator ejer4 in red. The height set through the layout params is in pixels.
        fab.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout back = rootView.findViewById(R.id.info);
        // Opening the detail screen also sets isPaused, so the countdown stays stopped after
        // returning until Continue is pressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as whole seconds, or Integer.parseInt throws NumberFormatException.
        // The progress math below divides by duration*10.
        duration = Integer.parseInt(Dia12.timePause);

        ImageView pausa = rootView.findViewById(R.id.pausa);
        progressBar = rootView.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is taken in int and then widened to long. For example, 30 seconds gives
        // 30000 ms.
        final long millis = duration*1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa2 = rootView.findViewById(R.id.left);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick instead of
                // reaching its own onFinish and loading M4 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M3());
            }
        });

        ImageView pausa3 = rootView.findViewById(R.id.right);
        pausa3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The right button skips the rest of the countdown and goes straight on to M4.
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                loadFragment(new M4());
            }
        });

        ImageView parada = (ImageView) rootView.findViewById(R.id.continuar);
        parada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a fresh timer from timeRemaining. The paused timer cancels itself at its
                // next tick and is never reused. This onFinish only loads M4, with no whistle or
                // speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a 0–100 value. With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int value = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // rest countdown; progress runs from 100 down to 0
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 30000 / 300 = 100. With 2900 ms left the bar gets 9 and the
                    // text shows 2, because both divisions drop the remainder.
                    int value = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle and the spoken exercise name come before the fragment is replaced,
                // while getContext() still refers to the attached activity.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                // The last tick can come up to 100 ms before the end, so the bar is set to 0 here.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again. The countdown itself
        // is not restarted.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the whole R.id.content_main container for the given fragment. getActivity() must be
     * non-null, so this fails if it is called after the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

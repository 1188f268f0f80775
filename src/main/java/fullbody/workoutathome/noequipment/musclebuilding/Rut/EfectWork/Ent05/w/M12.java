/*
 * Runs one timed exercise page. It reads the twelfth exercise's name, description, GIF and video
 * from static fields of Ent05Act, shows the animation and a countdown of Ent05Act.timeSerie
 * seconds, then whistles, announces the next exercise and swaps itself for P13. The buttons, the
 * info panel and onPause share the isPaused and isCanceled flags with the running CountDownTimer,
 * which checks them on every 100 ms tick and cancels itself when either is set. timeRemaining
 * keeps the last ticked value, so continue can start a fresh timer from where the old one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Either flag stops the current timer on its next tick. isPaused is also raised by pause, info
     * and onPause, while isCanceled is raised only by the two arrows; continue clears both.
     */
    private boolean isPaused = false,isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last accepted tick. It starts at 0 and changes only while the
     * timer runs unpaused.
     */
    private long timeRemaining = 0;
    /**
     * Length of the set in seconds. It must be at least 1, because the progress formula divides by
     * duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc, gif,ejercicioNext;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are read once when the view is built, so later reassignments of the
        // Ent05Act fields do not reach this page.
        ejercicio=Ent05Act.ejercicio12;
        desc=Ent05Act.desc12;
        gif=Ent05Act.gif12;
        video=Ent05Act.video12;
        ejercicioNext=Ent05Act.ejercicio13;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        // M12, M13 and M14 inflate the same layout, and each restyles only the image carrying its
        // own number, here ejer12.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen raises isPaused first, so the set does not run out while the
        // description or video is shown; continue resumes it afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException, which aborts
        // onCreateView.
        duration = Integer.parseInt(Ent05Act.timeSerie);
        ImageView ic_continuar = (ImageView) view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built from timeRemaining because a timer that saw a flag has
                // already cancelled itself and cannot be resumed.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the set: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here, on the first tick after a flag is set,
                            // rather than being cancelled by the control that set the flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so prompts are spoken unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView ic_pausa = (ImageView) view.findViewById(R.id.pausa);
        ic_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView ic_left = (ImageView) view.findViewById(R.id.left);
        ic_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced, so the old timer cancels
                // itself instead of reaching onFinish and loading P13 anyway.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercici=ejercicio;
                    // The name is appended straight after the pausa string, with no separator
                    // added here.
                    text=text+ejercici;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P12());
            }
        });
        ImageView ic_right = (ImageView) view.findViewById(R.id.right);
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String next=ejercicioNext;
                    text=text+next;
                    ttsManager.initQueue(text);
                }
                // Skips ahead the same way as when the set runs out, but without the whistle.
                loadFragment(new P13());
            }
        });

        // These views are found before the first timer starts, because its onTick writes to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // ttsManager is assigned after the listeners are registered. This works because clicks are
        // delivered only once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;

        // The first timer starts as soon as the view is built, so the set begins without pressing
        // continue.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else { cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown cancels on its next tick and stays stopped on return until continue is
        // pressed; onStart restarts only the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left it slightly above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String next=ejercicioNext;
            text=text+next;
            ttsManager.initQueue(text);
        }
        loadFragment(new P13());
    }
    /**
     * Replaces whatever sits in content_main of the host activity. getActivity() must be non-null,
     * so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment loadingFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, loadingFragment);
        transaction.commit();
    }
}

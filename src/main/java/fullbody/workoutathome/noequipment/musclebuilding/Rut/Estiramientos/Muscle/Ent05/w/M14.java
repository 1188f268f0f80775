/*
 * Drives the fourteenth exercise's timed screen from M05Act's static data, counting down
 * M05Act.timeSerie seconds in 100 ms ticks before handing content_main to P15. Pause, info, left,
 * right and onPause all stop the countdown through the shared isPaused and isCanceled flags, which
 * each running timer checks on every tick. The last remaining time is kept in timeRemaining, and
 * continuar starts a new timer from it. Left returns to P14, right skips to P15, and both speak an
 * announcement when the voz preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P15;

public class M14 extends Fragment {
    /**
     * Whole seconds per exercise, read from M05Act.timeSerie. It sets both the timer length and
     * the progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer tick, which cancels the timer once this is true. The countdown thus
     * halts within one 100 ms tick of any pause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by a tick. A pause at 8450 ms makes continuar count
     * down from 8450 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Takes the fourteenth exercise's fields and the fifteenth exercise's name from M05Act.
        // ejercicioNext is used only in the spoken announcement before P15.
        ejercicio=M05Act.ejercicio14;
        desc=M05Act.desc14;
        gif=M05Act.gif14;
        video=M05Act.video14;
        ejercicioNext=M05Act.ejercicio15;
        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo=ejercicio;
        String desc=this.desc;
        String url=this.gif;
        String video=this.video;

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The ejer14 icon's height is set to 100 pixels before the view's first layout, which
        // picks it up.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout ln = rootView.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing DetailActCls pauses the countdown and animation. Coming back leaves both
                // stopped until continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A non-integer timeSerie makes parseInt throw here, so no countdown is ever started.
        duration =  Integer.parseInt(M05Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from the saved remaining time instead of the full duration. The paused
                // timer ends itself on a tick when it reads the flags.
                long tr=timeRemaining;
                new CountDownTimer(tr, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a percentage of the duration. For
                            // duration 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms
                            // gives 25.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(n);
                }
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make this fragment's timer cancel on its next tick. This keeps it
                // from later running onCountdownFinish and loading P15 after P14 is shown.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.pausa);
                    String m = ejercicio;
                    ttsManager.initQueue(n + m);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;

                // Speaks the pausa string followed by the fifteenth exercise's name before loading
                // P15.
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.pausa);
                    String m = ejercicioNext;
                    ttsManager.initQueue(n + m);
                }
                loadFragment(new P15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the other end as the percentage drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // A duration of 20 seconds becomes 20000 ms.
        long du=(duration*1000);

        // The first countdown starts as the view is returned. The timer text shows whole seconds
        // truncated, so 19999 ms displays 19.
        new CountDownTimer(du, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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
        // Moving away pauses the countdown. onStart only restarts the animation, so continuar is
        // needed to resume timing.
        isPaused=true;
    }

    /**
     * Called when a countdown reaches zero. It clears the bar, whistles if pito is on and speaks
     * the next exercise if voz is on, both defaulting to true, then shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String n = getResources().getString(R.string.pausa);
            String m = ejercicioNext;
            ttsManager.initQueue(n + m);
        }
        loadFragment(new P15());
    }

    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    /**
     * Replaces content_main's fragment through getActivity(), which is null after detachment, so
     * this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

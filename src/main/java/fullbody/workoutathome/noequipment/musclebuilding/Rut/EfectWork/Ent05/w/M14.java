/*
 * Drives the countdown page for the fourteenth exercise. Its name, description, GIF and video come
 * from static fields of Ent05Act. When Ent05Act.timeSerie seconds run out, it whistles, speaks the
 * name of exercise fifteen and replaces itself with P15. Pause, info and onPause raise isPaused,
 * and the arrows raise isCanceled too. The running CountDownTimer reads these flags every 100 ms
 * and cancels itself, keeping its last remaining time in timeRemaining so continue can start a
 * fresh timer from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared between the button listeners and the timers. The running timer cancels itself on the
     * first tick that sees either flag set.
     */
    private boolean isPaused = false,isCanceled=false;
    private SharedPreferences sharedPref;
    /**
     * Last remaining time in milliseconds recorded by an accepted tick; continue starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Must be positive: onTick divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc, gif,ejercicioNext;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied once at view creation; reassigning the Ent05Act fields later has no effect here.
        ejercicio=Ent05Act.ejercicio14;
        desc=Ent05Act.desc14;
        gif=Ent05Act.gif14;
        video=Ent05Act.video14;
        ejercicioNext=Ent05Act.ejercicio15;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        // Each of M12–M14 restyles only its own numbered image in the shared layout; this one
        // handles ejer14.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens keeps the set from running out while it
                // is shown.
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
        // Throws NumberFormatException out of onCreateView if timeSerie cannot be parsed as an
        // int.
        duration = Integer.parseInt(Ent05Act.timeSerie);
        ImageView ic_continuar = (ImageView) view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the previous one cancelled itself on seeing a
                // flag. It resumes from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 ms left gives 20000 / 200 = 100, and 5000 ms
                            // left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The running timer ends here on the first tick after pause, info, an
                            // arrow or onPause has raised a flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only while "voz" is true, which is the default.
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
                // Only raises the flag. The timer notices it on its next tick and keeps
                // timeRemaining for continue.
                isPaused = true;
            }
        });
        ImageView ic_left = (ImageView) view.findViewById(R.id.left);
        ic_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the page is replaced, so the old timer cancels
                // instead of finishing and loading P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercici=ejercicio;
                    text=text+ejercici;
                    ttsManager.initQueue(text);
                }
                // Speaks this exercise's name, then loads P14.
                loadFragment(new P14());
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
                // Goes where the finished countdown goes, but without the whistle.
                loadFragment(new P15());
            }
        });

        // Looked up before the first timer starts, since its ticks update these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above use ttsManager; clicks arrive only after onCreateView returns, by
        // which point it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;

        // Starts the set at once when the view is built, with no press of continue.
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
        // On return the set stays stopped until continue is pressed, because the timer cancels on
        // its next tick.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar, so it is cleared here.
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
        loadFragment(new P15());
    }
    /**
     * Replaces the fragment in content_main. The fragment must still be attached for getActivity()
     * to supply the manager, and commit() only schedules the change.
     */
    public void loadFragment(Fragment loadingFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, loadingFragment);
        transaction.commit();
    }
}

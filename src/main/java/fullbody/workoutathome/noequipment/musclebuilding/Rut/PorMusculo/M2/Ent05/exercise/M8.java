package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P9;

/**
 * Timed exercise screen for the eighth entry of the routine. It counts down the shared set time,
 * then whistles, announces the next exercise and moves on to P9. The arrow buttons skip straight
 * to P8 or P9.
 */
public class M8 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in whole seconds, parsed from M2_5Activity.timeSerie. The countdown and the
     * progress scale both depend on it.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * No timer object is kept, so these two flags are the only way to stop a running countdown.
     * The timer checks them on its next tick and cancels itself, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was shown. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    /**
     * Copied from the static fields of M2_5Activity on every onCreateView. Those fields must be
     * set before this fragment is shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_5Activity.ejercicio08;
        desc = M2_5Activity.desc08;
        gif = M2_5Activity.gif08;
        video = M2_5Activity.video08;
        ejercicioNext = M2_5Activity.ejercicio09;

        TextView tt = view.findViewById(R.id.titulo);
        tt.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Kept as local copies so the info click listener can capture them.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView2 = view.findViewById(R.id.ejer8);
        imageView2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView2.getLayoutParams();
        // The height is in raw pixels, not dp, and it is set before the first layout pass.
        params.height = 100;

        LinearLayout linearLayoutInfo = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open. It does not resume by
                // itself; the user has to press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M2_5Activity.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume from the time left when paused
                long newDuration = timeRemaining;
                CountDownTimer nct = new CountDownTimer(newDuration, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long msU) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText("" + msU / 1000);
                            // This gives a value from 0 to 100. For example, with duration 30 and
                            // msU 15000, it is 15000 / 300 = 50. If duration is 0, this divides by
                            // zero.
                            int progress = (int) (msU / (duration * 10));
                            progressBar.setProgress(progress);

                            // Recorded only on ticks that are shown. A cancelled tick leaves the
                            // last shown value in place.
                            timeRemaining = msU;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                nct.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String oracion = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. That is fine, because clicks
                    // only arrive after the method has returned.
                    ttsManager.initQueue(oracion);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String oracion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(oracion);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer. Because of that, the old countdown cannot fire
                // onFinish after the fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String oracion = getResources().getString(R.string.pausa);
                    oracion += ejercicio;
                    ttsManager.initQueue(oracion);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String oracion = getResources().getString(R.string.pausa);
                    oracion += ejercicioNext;
                    ttsManager.initQueue(oracion);
                }
                loadFragment(new P9());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the direction in which the bar drains.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners, but before any of them can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, 30 becomes 30000.
        long newDuration = duration * 1000;

        CountDownTimer nct = new CountDownTimer(newDuration, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long msU) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText("" + msU / 1000);
                    int progress = (int) (msU / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = msU;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The timer starts as soon as the view is built, before the fragment is on screen.
        nct.start();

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
        // Leaving the screen pauses the countdown. It only restarts when continue is pressed.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero without being paused. The sound and voice each respect
     * their own preference, "pito" and "voz", and both default to on when unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String oracion = getResources().getString(R.string.pausa);
            oracion += ejercicioNext;
            ttsManager.initQueue(oracion);
        }

        loadFragment(new P9());
    }

    /**
     * Swaps the fragment in content_main and does not add it to the back stack. It needs the
     * fragment to still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
